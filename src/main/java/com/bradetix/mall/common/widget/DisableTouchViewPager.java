/*
 * ViewPager that neither intercepts nor consumes touch events, so swipes never change its page.
 * Pages move only through code such as setCurrentItem, while touches still reach the child views.
 */
package com.bradetix.mall.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class DisableTouchViewPager extends ViewPager {

    public DisableTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //不拦截触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    //不消费触摸事件, 从而禁止滑动
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
