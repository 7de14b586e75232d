/*
 * Lists an order's purchased items in the order list as stacked rows. setOrder clears the
 * container, inflates one row per buyDetail entry, fills in the rounded icon, title, quantity and
 * colour line and price through findViewById, and adds the row.
 */
package com.bradetix.mall.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

import app.common.DensityUtils;
import app.common.NumberFormats;
import app.common.UrlUtil;

public class OrderListColorItemLayout extends LinearLayout {
    public final Context context;

    public OrderListColorItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public final void initView() {
        this.setOrientation(VERTICAL);
    }

    public void setOrder(JSONObject order) {
        // Cleared first so a recycled view shows only the new order's items.
        this.removeAllViews();

        // Corner radius for every icon, computed once.
        int px = DensityUtils.dpToPx(context, 5);
        final JSONArray buyDetail = order.getJSONArray("buyDetail");
        final int itemSize = buyDetail.size();
        final LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < itemSize; i++) {
            final JSONObject item = buyDetail.getJSONObject(i);
            // attachToRoot is false so the row gets this parent's layout params while the explicit
            // addView below controls when it is attached.
            final View layout = inflater.inflate(R.layout.main_count_list_item_layout, this, false);

            final String iconUrl = item.getString("icons");
            ImageView iconView = layout.findViewById(R.id.iconView);
            GlideUtils.loadRoundImageFromView(iconView, UrlUtil.toFullUrl(iconUrl), px);

            TextView titleView = layout.findViewById(R.id.titleView);
            titleView.setText(item.getString("title"));

            TextView quantityView = layout.findViewById(R.id.quantityView);
            quantityView.setText("数量：x");
            quantityView.append(String.valueOf(item.getInt("num")));
            // Two full-width spaces separate the count from the colour name and size, which are
            // written back to back.
            quantityView.append("　　");
            quantityView.append(item.getString("colorName"));
            quantityView.append(item.getString("colorSize"));

            TextView priceView = layout.findViewById(R.id.priceView);
            priceView.setText("¥");
            // The price is appended after the currency sign using the trimmed format.
            priceView.append(NumberFormats.formatPriceTrim(item.getDouble("price")));

            this.addView(layout);
        }
    }
}
