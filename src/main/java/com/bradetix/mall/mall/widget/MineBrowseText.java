/*
 * Text view that shows a bold, larger count on one line with the label from the view's tag below
 * it in a smaller size, both sized in pixels converted from dp.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.common.DensityUtils;

public class MineBrowseText extends AppCompatTextView{

    public final Context context;

    public MineBrowseText(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
    }

    // Shows the count (capped at 99) in bold above the label stored in the view's tag
    public void setCount(int count){
        // Only the upper end is capped: 150 shows as 99, while negative values pass through
        // unchanged.
        count = Math.min(count, 99);
        // The trailing newline puts the label on its own line under the count.
        SpannableString countText = new SpannableString(count + "\n");
        countText.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 17)), 0, countText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        countText.setSpan(new StyleSpan(Typeface.BOLD), 0, countText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The view needs a non-null tag, usually set in the layout; its string form becomes the
        // label.
        SpannableString tagText = new SpannableString(getTag().toString());
        tagText.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 13)), 0, tagText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(countText);
        builder.append(tagText);
        setText(builder);
    }
}
