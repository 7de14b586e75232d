/*
 * Countdown display that shows hours, minutes and seconds in three fixed-width text views, placed
 * at the start, centre and end of a FrameLayout. startCountDown stores a number of seconds and
 * shows it at once. When enabled, it also runs a TickTimer that takes off one second per tick and
 * refreshes all three views. When the count reaches zero, the timer stops and the optional zero
 * listener is called. stopCountDown cancels the running timer, and the three format methods all
 * read remainingSeconds.
 */
package com.bradetix.mall.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bradetix.mall.R;

import app.common.DensityUtils;
import app.common.TickTimer;

public class CountDownLayout extends FrameLayout {

    public final Context context;

    /**
     * Seconds left; the format methods split this value into the three fields shown.
     */
    public int remainingSeconds;
    public int textColor, textSize;
    /**
     * Width in pixels of each of the three time views.
     */
    public int itemWidth;
    public TextView hourView, minuteView, secondView;

    /**
     * Null until startCountDown runs with enabled true, and null again after stopCountDown.
     */
    public TickTimer timer = null;
    public OnCountDownZeroListener zeroListener = null;

    public CountDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init(attrs);
    }

    @SuppressLint("CustomViewStyleable")
    public final void init(AttributeSet attrs) {
        TypedArray array = this.context.obtainStyledAttributes(attrs, R.styleable.CountDown);
        // The defaults are 14dp text, white, and 25dp per view.
        this.textSize = array.getDimensionPixelSize(R.styleable.CountDown_countDownSize, DensityUtils.dpToPx(this.context, 14));
        this.textColor = array.getColor(R.styleable.CountDown_countDownColor, Color.WHITE);
        this.itemWidth = array.getDimensionPixelSize(R.styleable.CountDown_countDownWidth, DensityUtils.dpToPx(this.context, 25));
        array.recycle();

        //FrameLayout依赖子控件的gravity
        this.hourView = createTimeView(Gravity.START);
        addView(this.hourView);

        this.minuteView = createTimeView(Gravity.CENTER_HORIZONTAL);
        addView(this.minuteView);

        this.secondView = createTimeView(Gravity.END);
        // The views are created after the attributes are read, because createTimeView uses
        // itemWidth, textSize and textColor.
        addView(this.secondView);
    }

    public final TextView createTimeView(int gravity) {
        TextView tvTime = new AppCompatTextView(this.context);

        FrameLayout.LayoutParams tvTimeLP = new LayoutParams(this.itemWidth, LayoutParams.MATCH_PARENT);
        tvTimeLP.gravity = gravity;
        tvTime.setLayoutParams(tvTimeLP);

        tvTime.setIncludeFontPadding(false);
        tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        tvTime.setTextColor(this.textColor);

        //文本居中
        tvTime.setGravity(Gravity.CENTER);

        return tvTime;
    }

    /**
     * The value is shown even when enabled is false, which gives a static display. When enabled is
     * true, any existing timer is stopped before a new one starts, so two timers don't tick at
     * once.
     */
    public void startCountDown(int seconds, boolean enabled) {
        this.remainingSeconds = seconds;

        this.hourView.setText(formatHours());
        this.minuteView.setText(formatMinutes());
        this.secondView.setText(formatSeconds());

        if (enabled) {
            if (this.timer != null) {
                this.timer.stop();
                this.timer = null;
            }

            this.timer = new TickTimer(this.context);
            this.timer.start(new TickTimer.TickCallback() {
                @Override
                public void run() {
                    // Each tick of the 1000 interval passed to TickTimer below takes one second
                    // off.
                    remainingSeconds -= 1;

                    hourView.setText(formatHours());
                    minuteView.setText(formatMinutes());
                    secondView.setText(formatSeconds());

                    // The timer stops only when the count is exactly zero, and the listener then
                    // fires once.
                    if (remainingSeconds == 0) {
                        timer.stop();

                        if (zeroListener != null) {
                            zeroListener.onCountDownZero();
                        }
                    }
                }
            }, 1000);
        }
    }

    public final String formatHours() {
        // Whole hours: subtracting the remainder leaves an exact multiple of 3600, so 3725 s gives
        // (3725 - 125) / 3600 = 1, shown as "01".
        int remainingHours = (this.remainingSeconds - this.remainingSeconds % 3600) / 3600;
        // Values under 10 get a leading zero; hours of 100 or more show all their digits.
        return remainingHours >= 10 ? String.valueOf(remainingHours) : "0" + remainingHours;
    }

    public final String formatMinutes() {
        // Minutes within the hour: 3725 s gives (125 - 5) / 60 = 2, shown as "02".
        int remainingMinutes = (this.remainingSeconds % 3600 - this.remainingSeconds % 60) / 60;
        return remainingMinutes >= 10 ? String.valueOf(remainingMinutes) : "0" + remainingMinutes;
    }

    public final String formatSeconds() {
        // 3725 s gives 5, shown as "05".
        int remainingSeconds = this.remainingSeconds % 60;
        return remainingSeconds >= 10 ? String.valueOf(remainingSeconds) : "0" + remainingSeconds;
    }

    /**
     * The same step as the timer callback in startCountDown, for callers that drive the countdown
     * themselves. timer must be non-null when the count reaches zero, since it is stopped there.
     */
    public void tick() {
        this.remainingSeconds -= 1;

        this.hourView.setText(formatHours());
        this.minuteView.setText(formatMinutes());
        this.secondView.setText(formatSeconds());

        if (this.remainingSeconds == 0) {
            this.timer.stop();

            if (this.zeroListener != null) {
                this.zeroListener.onCountDownZero();
            }
        }
    }

    public void stopCountDown() {
        if (this.timer != null) {
            this.timer.stop();
            this.timer = null;
        }
    }

    /**
     * Only one listener is kept: a new call replaces it, and null turns the callback off.
     */
    public void setOnCountDownZeroListener(OnCountDownZeroListener listener) {
        this.zeroListener = listener;
    }

    public interface OnCountDownZeroListener {
        void onCountDownZero();
    }
}
