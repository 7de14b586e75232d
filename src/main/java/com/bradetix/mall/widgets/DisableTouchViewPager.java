/*
 * ViewPager that ignores touch input: it never intercepts touches from its children and never
 * consumes its own. Swiping therefore does nothing, and pages change only through setCurrentItem
 * calls from code.
 */
package com.bradetix.mall.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 禁止翻页滑动的ViewPager
 */
public class DisableTouchViewPager extends ViewPager {

    public DisableTouchViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets children keep every gesture.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
