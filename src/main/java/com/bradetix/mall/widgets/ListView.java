/*
 * A RecyclerView that installs a vertical LinearLayoutManager when it is created from a layout, so
 * lists inflated into it stack their items top to bottom without any setup in code.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 基于 RecyclerView 的列表控件
 * 内置从上至下的排列控件
 */
public class ListView extends RecyclerView {

    public ListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager(context);
    }

    public final void initLayoutManager(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        setLayoutManager(layoutManager);
    }

}
