/*
 * An image view for product thumbnails whose height is measured from the width constraint, so an
 * exact 200 px width spec yields a 200 px tall view.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ProductThumb extends AppCompatImageView {
    public ProductThumb(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height follows the width spec so the thumb stays square
        heightMeasureSpec = widthMeasureSpec;
        // The original height spec is discarded entirely, so layout height attributes have no
        // effect here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
