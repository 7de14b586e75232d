/*
 * View sized to the status bar: any layout params set on it have their height replaced with the
 * status bar height from StatusBarUtils, whatever the layout asked for.
 */
package com.bradetix.mall.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.common.base.util.StatusBarUtils;

/**
 * 适配不同机型状态栏高度
 */
public class StatusBar extends View {
    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        params.height = StatusBarUtils.getStatusBarHeight(getContext());
        super.setLayoutParams(params);
    }
}
