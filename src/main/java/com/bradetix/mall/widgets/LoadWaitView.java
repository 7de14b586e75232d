/*
 * Shows either a loading spinner or an error message in one inflated layout and raises its content
 * above the center. showLoading shows the loading parts, and setLoadError hides them, leaving only
 * the message.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.config.GlobalState;

import com.bradetix.mall.R;

/**
 * 可以显示加载中，也可以显示加载失败的自定义控件
 */
public class LoadWaitView extends FrameLayout {
    public final Context context;
    public TextView messageText;
    public ProgressBar progressBar;
    public View loadingView;

    public LoadWaitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.load_wait_view, this);
        messageText = findViewById(R.id.messageText);
        progressBar = findViewById(R.id.progressBar);
        loadingView = findViewById(R.id.loadingView);
        // The content is moved up by half of the screen height less its own height. For example, a
        // screen height of 2000 and a height of 400 give −800. This relies on a fixed pixel height
        // in the layout and on GlobalState.screenHeight being set before this view is inflated.
        View contentView = getChildAt(0);
        int h = GlobalState.screenHeight;
        int dh = contentView.getLayoutParams().height;
        contentView.setTranslationY(-((h - dh) / 2.0f));
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        messageText.setText("加载中...");
        progressBar.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void setLoadError(String message) {
        setVisibility(View.VISIBLE);
        messageText.setText(message);
        progressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }
}
