/*
 * Builds a vertical index column of 27 fixed-height labels, A to Z followed by "#", and highlights
 * at most one at a time. setChecked first calls clearSelection to reset the currently highlighted
 * label, then highlights the label whose text equals the given string. Which label is current is
 * tracked only through each child's selected flag, not in a field.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bradetix.mall.R;

import app.common.DensityUtils;

public class BrandRightLetter extends LinearLayout implements View.OnClickListener {
    public Context context;

    public BrandRightLetter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        char[] letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();
        // Each label is 14dp tall, so the whole column is 27 × 14 = 378dp. The 9dp text size is
        // converted to pixels and applied in pixel units.
        int itemHeight = DensityUtils.dpToPx(context, 14);
        int itemTextSize = DensityUtils.dpToPx(context, 9);
        for (char letter : letters) {
            AppCompatTextView textView = new AppCompatTextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            textView.setIncludeFontPadding(false);
            textView.setTextColor(0xff666666);
            textView.setText(String.valueOf(letter));
            addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public final void clearSelection() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) getChildAt(i);
            if (textView.isSelected()) {
                textView.setSelected(false);
                textView.setTextColor(0xff666666);
                // Stopping at the first match is enough, because setChecked only ever selects one
                // label.
                break;
            }
        }
    }

    public void setChecked(String letter) {
        clearSelection();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) getChildAt(i);
            // A string that matches no label, such as null or a lower-case "a", leaves every label
            // unselected after the clear.
            if (textView.getText().toString().equals(letter)) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                textView.setSelected(true);
                break;
            }
        }
    }
}
