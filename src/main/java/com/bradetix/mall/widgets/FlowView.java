/*
 * Thin subclass of the Material FlowLayout, which wraps children into rows; the annotation
 * silences the restricted-API lint on that class.
 */
package com.bradetix.mall.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.internal.FlowLayout;

/**
 * 封装一个FlowLayout方便管理
 */
@SuppressLint("RestrictedApi")
public class FlowView extends FlowLayout {

    public FlowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
