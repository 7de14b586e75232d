/*
 * Text view that shows "剩余" followed by the remaining time from a SpellCountdown. setEndTime
 * builds the timer lazily, starts it and writes the current text at once, while showRemaining
 * rewrites the text from a remaining string on each callback.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.mall.common.utils.SpellCountdown;

public class EndTimeView extends AppCompatTextView implements SpellCountdown.TimeListener {

    private Context context;
    private SpellCountdown timer;
    @Override
    public void showRemaining(String remaining) {
        this.setText("剩余");
        this.append(remaining);
    }

    public void setEndTime(long endTime){
        // One timer is created per view and reused, so later calls pass new end times to the same
        // timer.
        if (null == timer){
            //初始化倒计时
            timer = new SpellCountdown(context);
        }
        timer.startCountdown(endTime);
        this.setText("剩余");
        this.append(timer.getRemainingText());
    }

    protected EndTimeView() {
        super(null);
    }

    public EndTimeView(Context context) {
        super(context);
        this.context = context;
    }

    public EndTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

}
