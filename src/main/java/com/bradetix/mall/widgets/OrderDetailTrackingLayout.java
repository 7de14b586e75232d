/*
 * Shows the latest tracking entry for an order. The constructor calls initView to inflate the
 * layout and cache the title and time TextViews. bindTracking hides the whole view for status 1.
 * For status 2 it shows a fixed "submitted" title with the order time formatted. For any other
 * status it shows the express title and time exactly as the JSON gives them.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import mall.core.app.utils.JsonUtils;

import com.bradetix.mall.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class OrderDetailTrackingLayout extends ConstraintLayout {
    public TextView titleText;
    public TextView timeText;

    public OrderDetailTrackingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.order_detail_tracking_layout, this);
        titleText = findViewById(R.id.title_text_view);
        timeText = findViewById(R.id.time_text_view);
    }

    public void bindTracking(JSONObject orderData) {
        int status = JsonUtils.getInt(orderData, "status");
        if(status == 1) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            if(status == 2) {
                titleText.setText("您的订单已提交");
                // orderTime is multiplied by 1000 for Date; for example, 86400 becomes 86400000
                // ms, one day after the epoch.
                long time = JsonUtils.getLong(orderData, "orderTime") * 1000;
                // SimpleDateFormat uses the device's default time zone and locale, so the same
                // orderTime can show different clock times on different devices.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = new Date(time);
                timeText.setText(format.format(date));
                return;
            }
            // Every status other than 1 and 2, unknown values included, takes these server strings
            // without parsing them.
            titleText.setText(JsonUtils.getString(orderData, "newExpressTitle"));
            timeText.setText(JsonUtils.getString(orderData, "newExpressTime"));
        }
    }
}
