package com.bradetix.mall.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bradetix.mall.R;

/**
 * The unread-message badge beside the notice icon: a small red mark.
 */
public class UnReadCount extends AppCompatTextView {

    public UnReadCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.bg_order_number_badge);
    }
}
