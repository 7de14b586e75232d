/*
 * Gives a screen body three visible states: its content_layout and footer_layout children, a
 * progress spinner, or a gray error message. The constructor reads includeStatusBar and
 * bodyOffsetY, then adds the error and loading views. Both are pinned to the top and shifted down
 * to the screen's vertical centre, less the status bar height when includeStatusBar is set and
 * less offsetY. showContent, showLoading and setLoadError switch visibility between these states.
 */
package com.bradetix.mall.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.config.GlobalState;
import app.common.base.util.StatusBarUtils;

import com.bradetix.mall.R;

public class BodyLayout extends ConstraintLayout {
    public final Context context;
    public TextView errorView;
    public ProgressBar loadingView;
    /**
     * Looked up by id on the first state change and then cached; while it is not found, the lookup
     * repeats on each call.
     */
    public View contentView = null;
    public View footerView = null;
    public boolean includeStatusBar;
    public int offsetY;
    public BodyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }
    /**
     * Reads includeStatusBar and offsetY, so it must run after init has loaded them.
     */
    public final void initLoadingView() {
        loadingView = new ProgressBar(context);
        int loadingSize = context.getResources().getDimensionPixelSize(R.dimen.loading_size);
        LayoutParams params = new LayoutParams(loadingSize, loadingSize);
        params.startToStart = LayoutParams.PARENT_ID;
        params.endToEnd = LayoutParams.PARENT_ID;
        params.topToTop = LayoutParams.PARENT_ID;
        loadingView.setLayoutParams(params);
        loadingView.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);
        loadingView.setIndeterminateTintList(context.getColorStateList(R.color.text_gray));
        loadingView.setVisibility(View.GONE);
        // With a screen height of 1920 and a 100 px view this gives 910, then the status bar height
        // is taken off when includeStatusBar is set, and offsetY after that.
        int padding = (GlobalState.screenHeight - loadingSize) / 2;
        if (includeStatusBar) { padding -= StatusBarUtils.getStatusBarHeight(context); }
        padding -= offsetY;
        loadingView.setTranslationY(padding);
        addView(loadingView);
    }
    /**
     * Uses the same centering as the loading view, based on error_height. A screen height of 1920
     * and an error height of 200 give 860 before the status bar and offsetY are subtracted.
     */
    public final void initErrorView() {
        errorView = new AppCompatTextView(context);
        int errorHeight = context.getResources().getDimensionPixelSize(R.dimen.error_height);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, errorHeight);
        params.startToStart = LayoutParams.PARENT_ID;
        params.endToEnd = LayoutParams.PARENT_ID;
        params.topToTop = LayoutParams.PARENT_ID;
        errorView.setLayoutParams(params);
        // font_error is already a pixel size, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_error));
        errorView.setTextColor(context.getColor(R.color.text_gray));
        errorView.setGravity(Gravity.CENTER);
        errorView.setIncludeFontPadding(false);
        errorView.setEnabled(false);
        errorView.setVisibility(View.GONE);
        int padding = (GlobalState.screenHeight - errorHeight) / 2;
        if (includeStatusBar) { padding -= StatusBarUtils.getStatusBarHeight(context); }
        padding -= offsetY;
        errorView.setTranslationY(padding);
        addView(errorView);
    }
    /**
     * Hides the error and spinner, and shows the content and footer if they were found.
     */
    public void showContent() {
        if (contentView == null) { contentView = findViewById(R.id.content_layout); }
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (contentView != null) { contentView.setVisibility(View.VISIBLE); }
        if (footerView == null) { footerView = findViewById(R.id.footer_layout); }
        if (footerView != null) { footerView.setVisibility(View.VISIBLE); }
    }
    public void showLoading() {
        if (contentView == null) { contentView = findViewById(R.id.content_layout); }
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (contentView != null) { contentView.setVisibility(View.GONE); }
        if (footerView == null) { footerView = findViewById(R.id.footer_layout); }
        if (footerView != null) { footerView.setVisibility(View.GONE); }
    }
    @SuppressLint("CustomViewStyleable")
    public final void init(AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.iBodyLayout);
        // includeStatusBar defaults to true and bodyOffsetY to 0 px.
        includeStatusBar = t.getBoolean(R.styleable.iBodyLayout_includeStatusBar, true);
        offsetY = t.getDimensionPixelSize(R.styleable.iBodyLayout_bodyOffsetY, 0);
        t.recycle();
        initErrorView();
        initLoadingView();
    }
    /**
     * Shows the given text, and hides the spinner, content and footer.
     */
    public void setLoadError(String error) {
        if (contentView == null) { contentView = findViewById(R.id.content_layout); }
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(error);
        loadingView.setVisibility(View.GONE);
        if (contentView != null) { contentView.setVisibility(View.GONE); }
        if (footerView == null) { footerView = findViewById(R.id.footer_layout); }
        if (footerView != null) { footerView.setVisibility(View.GONE); }
    }
}
