/*
 * Shows an order's status as bold 15 dp text and, for unpaid orders, a countdown to automatic
 * cancellation. setOrder picks the text. For status 1 it compares orderEndTime with elapsedSeconds
 * and starts a TickTimer that adds 5 seconds and redraws every 5000 ms. Both values are in
 * seconds, so setNowTime (milliseconds) must be called before setOrder for the remaining time to
 * be right. The timer is stopped by a new setOrder, by stopTimer, or by buildStatusText once time
 * runs out.
 */
package com.bradetix.mall.order.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bradetix.mall.entity.JSONObject;

import app.common.DensityUtils;
import app.common.TickTimer;

public class OrderDetailStatus extends AppCompatTextView {

    public final Context context;

    public OrderDetailStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Deadline in seconds taken from orderEndTime; it is compared against elapsedSeconds, which
     * starts from setNowTime and grows by 5 on each tick.
     */
    public int endTime;
    public int elapsedSeconds;
    public TickTimer timer = null;

    public final String statusName(int status) {
        // Any code not listed below, including 4 and 5, falls back to this completed text.
        String statusName = "已完成";
        switch (status) {
            case 1:
                return "待付款";
            case 2:
                return "待发货";
            case 3:
                return "待收货";
            case 6:
                return "已取消";
        }
        return statusName;
    }

    /**
     * Applies the same 15 dp bold styling as the status part of buildStatusText to arbitrary text.
     */
    public final Spanned buildStykedText(String text) {
        SpannableString statusText = new SpannableString(text);
        statusText.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 15)), 0, statusText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        statusText.setSpan(new StyleSpan(Typeface.BOLD), 0, statusText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return statusText;
    }

    public final Spanned buildStatusText(int status) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        final SpannableString statusSpanText = new SpannableString(statusName(status));

        statusSpanText.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 15)), 0, statusSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        statusSpanText.setSpan(new StyleSpan(Typeface.BOLD), 0, statusSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(statusSpanText);

        // Once this reaches zero or less, the timer stops itself here and only the status name
        // remains.
        int remaining = endTime - elapsedSeconds;
        if (remaining <= 0) {
            if (timer != null) {
                timer.stop();
                timer = null;
            }
            return builder;
        }

        // Integer division gives whole minutes rounded down, so 299 seconds left shows 4 minutes.
        final SpannableString cancelSpanText = new SpannableString("　剩余" + (remaining / 60) + "分系统将自动取消订单");
        cancelSpanText.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 14)), 0, cancelSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(cancelSpanText);

        return builder;
    }

    public void setOrder(JSONObject order) {
        // Any earlier countdown is stopped first so that only one timer ever updates this view.
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        final int status = order.getInt("status");
        if (status == 1) {
            endTime = order.getInt("orderEndTime");
            final int deltaSeconds = endTime - elapsedSeconds;
            if (deltaSeconds <= 0) {
                // The deadline has already passed, so the view shows the closed text and no timer
                // is started.
                this.setText(buildStykedText("交易已关闭"));
            } else {
                setText(buildStatusText(status));

                timer = new TickTimer(context);
                timer.start(new TickTimer.TickCallback() {
                    @Override
                    public void run() {
                        elapsedSeconds += 5;
                        // status is captured from the enclosing call, so the text stays tied to
                        // the order given to setOrder.
                        setText(buildStatusText(status));
                    }
                }, 5000);
            }
        } else {
            this.setText(buildStykedText(statusName(status)));
        }
    }
    /**
     * Cancels the countdown; apart from expiry and a new setOrder, this is the only way the timer
     * stops.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    /**
     * 当前时间
     */
    public void setNowTime(long time) {
        // Converts milliseconds to seconds to match orderEndTime.
        elapsedSeconds = (int) (time / 1000);// NOLINT
    }
}
