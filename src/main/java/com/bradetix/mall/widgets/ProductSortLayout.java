/*
 * A horizontal sort bar with four tabs, picked by view tag: "综合" (child 0), "价格" (child 1), "销量"
 * (child 2) and "红包" (child 3). A tap resets the previously active tab, moves sortState to a new
 * code and styles the tapped tab. It then hands the code to the registered OnSortListener. Tapping
 * an inactive price, sales or coupon tab first selects its descending code; further taps toggle
 * between that tab's ascending and descending codes.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import core.common.base.listeners.OnSortListener;

import com.bradetix.mall.R;

public class ProductSortLayout extends LinearLayout implements View.OnClickListener {

    public ProductSortLayout(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    /**
     * These numeric codes go to the listener unchanged: 0 default, 3/4 price, 5/6 sales, 9/10
     * coupon.
     */
    private final int defaultSort = 0;
    private final int priceSort = 3;
    private final int priceDescSort = 4;
    private final int salesSort = 5;
    private final int salesDescSort = 6;
    private final int couponSort = 9;
    private final int couponDescSort = 10;
    /**
     * Starts at the default code, and clearSelection uses it to know which tab to reset.
     */
    private int sortState = defaultSort;

    /**
     * Tab i must be a LinearLayout whose child 0 is the label and child 1 the arrow. A checked tab
     * turns red and shows an arrow chosen by desc; an unchecked tab goes gray with the neutral
     * icon.
     */
    private void updateTab(int i, boolean checked, boolean desc) {
        LinearLayout container = (LinearLayout) getChildAt(i);
        TextView tv = (TextView) container.getChildAt(0);
        ImageView img = (ImageView) container.getChildAt(1);
        tv.setTextColor(checked ? context.getColor(R.color.color_d10006) : 0xff999999);
        if (checked) {
            img.setImageResource(desc ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
        } else {
            img.setImageResource(R.drawable.ic_default);
        }

    }

    /**
     * Only the tab for the current state is reset. The default tab is child 0 and is a bare
     * TextView, so only its colour changes.
     */
    private void clearSelection() {
        switch (sortState) {
            case defaultSort:
                TextView defaultText = (TextView) getChildAt(0);
                defaultText.setTextColor(0xff999999);
                break;
            case priceSort:
            case priceDescSort:
                updateTab(1, false, false);
                break;
            case salesSort:
            case salesDescSort:
                updateTab(2, false, false);
                break;
            case couponSort:
            case couponDescSort:
                updateTab(3, false, false);
                break;
        }
    }


    private final Context context;

    /**
     * Every inflated child gets this listener; onClick tells them apart by tag rather than by id.
     */
    private void initView() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.product_sort_layout, this);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View view) {
        // A 200 ms disable swallows double taps; it is applied even to children without a tag.
        view.setEnabled(false);
        new Handler().postDelayed(() -> view.setEnabled(true), 200L);
        // An untagged child is ignored and the listener is not called.
        if (view.getTag() == null) return;
        String tag = view.getTag().toString();
        switch (tag) {
            case "综合":
                clearSelection();
                sortState = defaultSort;
                TextView tvDefault = (TextView) getChildAt(0);
                tvDefault.setTextColor(context.getColor(R.color.color_d10006));
                break;
            case "销量":
                // From any other state, the first tap gives code 6 with the up arrow, a second tap
                // gives 5 with the down arrow, and a third returns to 6. Price and coupon follow
                // the same pattern with 4/3 and 10/9.
                switch (sortState) {
                    case salesSort:
                        sortState = salesDescSort;
                        updateTab(2, true, false);
                        break;
                    case salesDescSort:
                        sortState = salesSort;
                        updateTab(2, true, true);
                        break;
                    default:
                        clearSelection();
                        sortState = salesDescSort;
                        updateTab(2, true, false);
                        break;
                }
                break;
            case "价格":
                switch (sortState) {
                    case priceSort:
                        sortState = priceDescSort;
                        updateTab(1, true, false);
                        break;
                    case priceDescSort:
                        sortState = priceSort;
                        updateTab(1, true, true);
                        break;
                    default:
                        clearSelection();
                        sortState = priceDescSort;
                        updateTab(1, true, false);
                        break;
                }
                break;
            case "红包":
                switch (sortState) {
                    case couponSort:
                        sortState = couponDescSort;
                        updateTab(3, true, false);
                        break;
                    case couponDescSort:
                        sortState = couponSort;
                        updateTab(3, true, true);
                        break;
                    default:
                        clearSelection();
                        sortState = couponDescSort;
                        updateTab(3, true, false);
                        break;
                }
                break;
        }

        // Called after every tagged tap, including repeat taps on "综合" and tags that match no
        // case, where the unchanged code is sent again.
        if (this.sortListener != null) {
            this.sortListener.onSort(this.sortState);
        }
    }

    private OnSortListener sortListener;

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setOnSortListener(OnSortListener listener) {
        this.sortListener = listener;
    }
}
