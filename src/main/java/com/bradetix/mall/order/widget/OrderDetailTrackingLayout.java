/*
 * Shows the latest tracking line of an order, a title plus a time, in an inflated layout bound
 * through ViewInjector. fillTracking hides the view for unpaid orders, shows the submission time
 * for status 2, and shows the server's express title and time for every other status.
 */
package com.bradetix.mall.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.view.binding.ViewId;
import app.view.binding.ViewInjector;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderDetailTrackingLayout extends ConstraintLayout {

    @ViewId(R.id.trackingTitleView)
    public TextView titleView;
    @ViewId(R.id.timeView)
    public TextView timeView;

    public OrderDetailTrackingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.order_detail_tracking_layout, this);
        ViewInjector.inject(this);
    }

    public void fillTracking(JSONObject order) {
        final int status = order.getInt("status");
        if (status == 1) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            if (status == 2) {
                titleView.setText("您的订单已提交");
                // orderTime is read as seconds and scaled to milliseconds as a long, so the
                // multiplication cannot overflow an int.
                long millis = order.getLong("orderTime") * 1000;

                // A fixed pattern is formatted in the device's default locale and time zone.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = new Date(millis);
                timeView.setText(format.format(date));
            } else {
                // Used as given, with no parsing or formatting.
                titleView.setText(order.getString("newExpressTitle"));
                timeView.setText(order.getString("newExpressTime"));
            }
        }
    }
}
