/*
 * Replaces the layout's content with a single error line, centred horizontally. The line is placed
 * vertically by a top margin derived from GlobalState.mode minus the heights of the tabs, title
 * and status bar, and half the text height.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.hyphenate.helpdesk.R;

import app.config.GlobalState;
import app.common.DensityUtils;
import app.common.base.util.StatusBarUtils;

public class DiscountProductLoading extends FrameLayout {
    protected DiscountProductLoading() {
        super(null);
    }

    public DiscountProductLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public Context context;

    public void setLoadError(String error) {
        // Earlier children are removed so that repeated calls show only the latest message.
        removeAllViews();
        AppCompatTextView textView = new AppCompatTextView(context);
        int textHeight = DensityUtils.dpToPx(context, 37);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, textHeight);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        int tabsHeight = DensityUtils.dpToPx(context, 78);
        // title_height comes from the helpdesk library's R class, while the text colour comes from
        // the app's own R.
        int titleHeight = context.getResources().getDimensionPixelSize(R.dimen.title_height);
        int statusHeight = StatusBarUtils.getStatusBarHeight(context);
        // For example, at 3x density: mode 1600, tabs 234, title 150, status 72 and text 111 give
        // 1600 - 234 - 150 - 72 - 55 = 1089. Note that 111 / 2 truncates to 55.
        int topMargin = GlobalState.mode - tabsHeight - titleHeight - statusHeight - textHeight / 2;
        layoutParams.setMargins(0, topMargin, 0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setIncludeFontPadding(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 14));
        textView.setTextColor(ContextCompat.getColor(context, com.bradetix.mall.R.color.text_normal));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(error);
        addView(textView);
    }
}
