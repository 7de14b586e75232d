/*
 * Lists an order's purchased items as stacked rows in the order detail screen. bindItems rebuilds
 * one Item row per buyDetail entry, filling in the icon, title, quantity and colour line, price,
 * divider, and the after-sales controls. Item inflates its own row layout and binds its views
 * through ViewInjector. Each row's refund button gets the clickListener stored at bind time, so
 * setOnClickListener must come before bindItems for the buttons to respond.
 */
package com.bradetix.mall.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.view.binding.ViewId;
import app.view.binding.ViewInjector;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

import app.common.DensityUtils;
import app.common.NumberFormats;
import app.common.UrlUtil;

public class OrderDetailColorListView extends LinearLayout {

    public final Context context;

    public OrderDetailColorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * Shared by every row's refund button and read only inside bindItems.
     */
    public View.OnClickListener clickListener = null;

    public void bindItems(JSONObject order) {
        final JSONArray buyDetail = order.getJSONArray("buyDetail");
        final int itemSize = buyDetail.size();
        // Old rows are cleared first so rebinding replaces the list instead of appending to it.
        this.removeAllViews();
        // Corner radius of 5 dp for the rounded icon, computed once for all rows.
        int px = DensityUtils.dpToPx(context, 5);
        for (int i = 0; i < itemSize; i++) {
            final JSONObject item = buyDetail.getJSONObject(i);
            Item layout = new Item(context);
            // The raw item JSON stays on the row for any code that holds the view.
            layout.itemData = item;

            final String iconUrl = item.getString("icons");
            GlideUtils.loadRoundImageFromView(layout.iconView(), UrlUtil.toFullUrl(iconUrl), px);

            layout.titleView().setText(item.getString("title"));

            layout.quantityView().setText("数量：x");
            layout.quantityView().append(String.valueOf(item.getInt("num")));
            // Two full-width spaces separate the count from the colour name and size, which are
            // then written back to back.
            layout.quantityView().append("　　");
            layout.quantityView().append(item.getString("colorName"));
            layout.quantityView().append(item.getString("colorSize"));

            layout.priceView().setText("¥");
            layout.priceView().append(NumberFormats.formatPriceTrim(item.getDouble("price")));


            // Only the last row hides its divider. With 3 items, rows 0 and 1 show it and row 2
            // does not.
            layout.divider().setVisibility(i < itemSize - 1 ? View.VISIBLE : View.GONE);

            final int onServeAmount = item.getInt("onServeAmount");
            final int serveSuccessAmount = item.getInt("serveSuccessAmount");
            // every unit is already in after-sales service or refunded
            if ((onServeAmount + serveSuccessAmount) >= item.getInt("num")) {
                layout.refundButton().setVisibility(View.GONE);
                layout.refundedLabel().setVisibility(View.GONE);
                layout.completedLabel().setVisibility(View.VISIBLE);
            } else {
                // Some units are still eligible. For example, with num 3, 1 in service and 1
                // refunded, 2 < 3, so this branch shows "已退款:x1" and keeps the refund button.
                layout.completedLabel().setVisibility(View.GONE);
                if (serveSuccessAmount > 0) {
                    layout.refundedLabel().setVisibility(View.VISIBLE);
                    layout.refundedLabel().setText("已退款:x");
                    layout.refundedLabel().append(String.valueOf(serveSuccessAmount));
                } else {
                    layout.refundedLabel().setVisibility(View.GONE);
                }
                layout.refundButton().setVisibility(View.VISIBLE);
            }

            // Set on every row, including rows whose button is hidden.
            layout.refundButton().setOnClickListener(clickListener);
            this.addView(layout);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * One item row with a fixed 129 dp height inside the vertical list.
     */
    public static class Item extends ConstraintLayout {
        @ViewId(R.id.iconView)
        public ImageView iconView;
        @ViewId(R.id.titleView)
        public TextView titleView;
        @ViewId(R.id.quantityView)
        public TextView quantityView;
        @ViewId(R.id.priceView)
        public TextView priceView;
        @ViewId(R.id.dividerView)
        public View divider;
        @ViewId(R.id.refundButton)
        public Button refundButton;
        @ViewId(R.id.refundedLabel)
        public TextView refundedLabel;
        @ViewId(R.id.completedLabel)
        public TextView completedLabel;
        public JSONObject itemData;

        private TextView quantityView() {
            return this.quantityView;
        }

        private TextView priceView() {
            return this.priceView;
        }

        private View divider() {
            return this.divider;
        }

        private Button refundButton() {
            return this.refundButton;
        }

        private TextView refundedLabel() {
            return this.refundedLabel;
        }

        private TextView completedLabel() {
            return this.completedLabel;
        }

        private TextView titleView() {
            return this.titleView;
        }

        private ImageView iconView() {
            return this.iconView;
        }

        public Item(Context context) {
            super(context);

            // Linear layout params are used because the row is always added to the vertical
            // LinearLayout parent.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 129));
            this.setLayoutParams(layoutParams);

            LayoutInflater.from(context).inflate(R.layout.color_item_layout, this);
            ViewInjector.inject(this);

            // These texts can only be set after injection, since until then the fields are
            // unassigned. The completed label shows the same refunded text in every row.
            refundButton.setText("申请退款");
            completedLabel.setText("已退款");
        }
    }
}
