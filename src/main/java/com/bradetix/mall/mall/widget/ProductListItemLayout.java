/*
 * A grid cell for one product. init inflates the item layout into this frame, binds the annotated
 * views through ViewInjector and disables them. bind then fills the icon, title, price and sales
 * count from a JSON object, and makes the inflated root carry the product as its tag and handle
 * clicks. Tapping that root opens the product detail and blocks repeat taps for 200 ms. init must
 * run before bind, because bind uses the injected fields and child 0.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

import app.common.DensityUtils;
import app.common.IntentHelper;
import app.common.PriceSpannables;
import app.common.UrlUtil;
import app.view.binding.ViewId;
import app.view.binding.ViewInjector;

public class ProductListItemLayout extends FrameLayout implements  View.OnClickListener{

    @ViewId(R.id.icon)
    public ImageView iconView;
    @ViewId(R.id.title)
    public TextView titleView;
    @ViewId(R.id.price)
    public TextView priceView;
    @ViewId(R.id.sales)
    public TextView salesView;

    public Context context;

    public ProductListItemLayout(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;

        // The padding is 2.5dp on the left and right and 2dp on the top and bottom, converted to
        // pixels for the screen density.
        int horizontalSpacing = DensityUtils.dp2px(this.context, 2.5F);
        int verticalSpacing = DensityUtils.dp2px(this.context, 2);

        this.setPadding(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);

        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.product_gridview_item_layout, this);

        // Must come after inflate, because the @ViewId fields are looked up in the inflated
        // hierarchy.
        ViewInjector.inject(this);

        // disable 所有控件
        iconView.setEnabled(false);
        titleView.setEnabled(false);
        priceView.setEnabled(false);
        salesView.setEnabled(false);
    }

    public void bind(JSONObject product) {
        // A null product leaves the views showing whatever they had before, but the frame is still
        // disabled below.
        if(product != null) {
            GlideUtils.loadTopRoundImage(iconView, UrlUtil.toFullUrl(product.getString("icon")), DensityUtils.dp2px(context, 5));

            titleView.setText(product.getString("title"));
            priceView.setText(PriceSpannables.buildCheapPrice(this.context, product));
            salesView.setText("销量 ");
            salesView.append(String.valueOf(product.getInt("sales")));

            // Child 0 is the root inflated in init; it, not this FrameLayout, holds the product
            // tag and the click listener.
            View v = this.getChildAt(0);
            v.setTag(product);
            v.setOnClickListener(this);
        }

        // disable 所有控件
        this.setEnabled(false);
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
        this.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        // Disabling the tapped view stops a double tap from opening the detail twice; the Handler
        // re-enables it 200 ms later on the thread that received the click.
        view.setEnabled(false);
        JSONObject product = (JSONObject)view.getTag();

        IntentHelper.openProductDetail(this.context, product);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 200);
    }
}
