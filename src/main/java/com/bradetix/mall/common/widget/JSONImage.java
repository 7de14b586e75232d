/*
 * AppCompatImageView with an extra public tag field, separate from View's own tag, which both
 * constructors start at null for callers to fill.
 */
package com.bradetix.mall.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class JSONImage extends AppCompatImageView {

    public Object tag;

    public JSONImage(Context context) {
        super(context);

        this.tag = null;
    }

    public JSONImage(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.tag = null;
    }
}
