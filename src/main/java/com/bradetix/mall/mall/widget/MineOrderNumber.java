/*
 * Text view styled as a small centered order-count badge with a fixed background, text color and
 * horizontal padding.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.bradetix.mall.R;

import app.common.DensityUtils;

public class MineOrderNumber extends AppCompatTextView {

    public MineOrderNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context){
        setBackgroundResource(R.drawable.bg_order_number_badge);
        setTextColor(0xFFFF4754);
        // The size is already converted from dp to pixels, so the pixel unit keeps it from being
        // scaled a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context,11));
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
        int padding = DensityUtils.dpToPx(context, 3);
        setPadding(padding, 0, padding, 0);
    }

    public void setCount(int count){
        // For example 120 shows as 99; values below 99, negatives included, are shown as given.
        int lessCount = Math.min(count, 99);
        setText(String.valueOf(lessCount));
    }

}
