/*
 * Inflates its own layout, then bindSecKill fills it from the home payload. It restarts the
 * countdown from the slot's end time and builds one cell per product, up to three, each an image
 * over a red price. Cells carry their index as tag and share one click handler with the strip
 * itself, which reports to actionListener. stopCountDown lets the owner halt the timer.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.common.DensityUtils;
import app.common.NumberFormats;
import app.common.UrlUtil;
import app.listener.OnItemClickListener;

import com.bradetix.mall.R;
import com.bradetix.mall.common.widget.CountDownLayout;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

/**
 * The flash-sale strip of the home feed: the time left in the running slot and its first
 * products. Any tap on it reports to the action listener; the strip is hidden without products.
 */
public class HomeDiscountLayout extends LinearLayout implements View.OnClickListener {
    public final Context context;
    public CountDownLayout countDownLayout;
    public LinearLayout productsLayout;
    public OnItemClickListener<String> actionListener;

    public HomeDiscountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_home_discount, this);
        countDownLayout = findViewById(R.id.countdown);
        productsLayout = findViewById(R.id.productLayout);
        setOnClickListener(this);
        // Starts hidden; only bindSecKill with at least one product shows it.
        setVisibility(GONE);
    }

    public void setActionListener(OnItemClickListener<String> actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Reads "secKill" {endTime, products[id, icon, cheapPrice]} from the home payload. At most
     * three products are shown.
     */
    public void bindSecKill(JSONObject homeData) {
        // The old countdown is stopped and old cells are dropped first, so a rebind replaces the
        // strip rather than adding to it.
        stopCountDown();
        productsLayout.removeAllViews();
        JSONObject secKill = homeData.getJSONObject("secKill");
        JSONArray products = secKill.getJSONArray("products");
        if (products.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Seconds left, rounded toward zero: an end time 90,700 ms ahead gives 90. A past end time
        // gives a negative value, so the countdown starts at 0 and the second argument is false.
        int seconds = (int) ((secKill.getLong("endTime") - System.currentTimeMillis()) / 1000);
        countDownLayout.startCountDown(Math.max(seconds, 0), seconds > 0);
        int size = DensityUtils.dpToPx(context, 96);
        // Both bounds apply: two products make two cells, eight products make three.
        for (int i = 0; i < products.size() && i < 3; i++) {
            JSONObject product = products.getJSONObject(i);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new AppCompatImageView(context);
            cell.addView(icon, new LayoutParams(size, size));
            GlideUtils.loadRoundImageFromView(icon, UrlUtil.toFullUrl(product.getString("icon")), DensityUtils.dpToPx(context, 5));
            TextView price = new AppCompatTextView(context);
            price.setTextColor(0xFFE02E24);
            price.setText("¥" + NumberFormats.formatPriceTrim(product.getDouble("cheapPrice")));
            cell.addView(price);
            cell.setTag(i);
            cell.setOnClickListener(this);
            productsLayout.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void stopCountDown() {
        countDownLayout.stopCountDown();
    }

    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            // A product cell reports its index, 0 to 2. A tap on the rest of the strip, which has
            // no Integer tag, reports -1. The item string is always empty.
            actionListener.onItemClick("", v.getTag() instanceof Integer ? (Integer) v.getTag() : -1);
        }
    }
}
