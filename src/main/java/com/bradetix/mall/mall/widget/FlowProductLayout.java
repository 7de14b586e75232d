/*
 * Non-scrolling two-column product grid that places its children by hand. addProducts inflates one
 * card per JSON product, optionally after clearing the old ones, and tags each card with its
 * product so onClick can open the detail screen. onMeasure and onLayout share one rule: children
 * at even indexes stack down the left half and odd ones down the right half. Each column grows on
 * its own, and the view is as tall as the taller column.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

import app.common.DensityUtils;
import app.common.IntentHelper;
import app.common.PriceSpannables;
import app.common.UrlUtil;

public class FlowProductLayout extends ViewGroup implements View.OnClickListener {

    public final Context context;

    public FlowProductLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Card width is half of (display width minus 15dp), taken from the display metrics rather than
     * from this view's own width. With replace false the new cards go after the existing ones, so
     * each card's column follows its overall child index.
     */
    public void addProducts(JSONArray products, boolean replace) {
        if (replace) {
            removeAllViews();
        }
        int length = products.size();
        LayoutInflater inflater = LayoutInflater.from(context);
        int radius = DensityUtils.dpToPx(context, 6);
        int width = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(context, 15)) / 2;
        for (int i = 0; i < length; i++) {
            View view = inflater.inflate(R.layout.item_product2, this, false);
            view.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
            JSONObject product = products.getJSONObject(i);
            ImageView icon = view.findViewById(R.id.icon);
            String url = product.getString("icon");
            GlideUtils.loadRoundImage(context, icon, UrlUtil.toFullUrl(url), radius);
            ((TextView) view.findViewById(R.id.title)).setText(product.getString("title"));
            ((TextView) view.findViewById(R.id.price)).setText(PriceSpannables.buildProductPrice(context, product));
            TextView sales1 = view.findViewById(R.id.sales1);
            TextView sales2 = view.findViewById(R.id.sales2);
            double minNewPrice = product.getDouble("minNewPrice");
            View discountBadge = view.findViewById(R.id.discountBadge);
            // A positive minNewPrice puts the sales count in sales1 and shows the discount badge.
            // Otherwise the count goes in sales2 and the badge is hidden, so exactly one sales
            // label is visible per card.
            if (minNewPrice > 0) {
                sales2.setVisibility(View.GONE);
                sales1.setVisibility(View.VISIBLE);
                discountBadge.setVisibility(View.VISIBLE);
                sales1.setText("销量 ");
                sales1.append(String.valueOf(product.getInt("sales")));
            } else {
                sales2.setVisibility(View.VISIBLE);
                sales1.setVisibility(View.GONE);
                discountBadge.setVisibility(View.GONE);
                sales2.setText("销量 ");
                sales2.append(String.valueOf(product.getInt("sales")));
            }
            view.setTag(product);
            view.setOnClickListener(this);
            addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof JSONObject) {
            // The card is disabled for 200 ms so a quick second tap cannot open the detail screen
            // twice. The no-argument Handler posts to the calling thread's looper, which for a
            // click is the UI thread.
            v.setEnabled(false);
            JSONObject product = (JSONObject) v.getTag();
            IntentHelper.openProductDetail(context, product);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 200);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int n = getPaddingTop();
        int hr = getPaddingTop();
        // Each visible child is measured with this view's own specs, and its height is added to
        // the column given by its index parity. With heights 100, 80 and 120 the left column
        // totals 220 and the right 80, so the height is 220 plus the top padding; the width always
        // takes the spec size.
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == GONE) {
                continue;
            }
            measureChild(v, widthMeasureSpec, heightMeasureSpec);
            if (i % 2 == 0) {
                n += v.getMeasuredHeight();
            } else {
                hr += v.getMeasuredHeight();
            }
        }
        setMeasuredDimension(parentWidth, Math.max(n, hr));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int parentWidth = r - l;
        // m is the column split. Left cards span from the left padding to m and right cards from m
        // to the width minus the right padding, whatever width they were measured at.
        int m = parentWidth / 2;
        int hl = getPaddingTop();
        int hr = getPaddingTop();
        // even children fill the left column, odd ones the right column
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == GONE) {
                continue;
            }
            int n = v.getMeasuredHeight();
            if (i % 2 == 0) {
                // The column's running bottom is advanced first, so the card spans from that
                // bottom minus its height down to the bottom.
                hl += v.getMeasuredHeight();
                v.layout(getPaddingLeft(), hl - n, m, hl);
            } else {
                hr += v.getMeasuredHeight();
                v.layout(m, hr - n, parentWidth - getPaddingRight(), hr);
            }
        }
    }

}
