/*
 * Image view that measures with the width spec for both dimensions, so its height follows the same
 * constraint as its width, giving a square when that constraint is exact.
 */
package com.bradetix.mall.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 自定义方形图片
 */
public class SquareImage extends AppCompatImageView {
    public SquareImage(Context context) {
        super(context);
    }

    public SquareImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 设置图片宽高一致方形化
         */
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
