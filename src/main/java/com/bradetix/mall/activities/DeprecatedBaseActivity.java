/*
 * Base for older screens. On create it stores itself as context and joins the application's
 * activity collection; on destroy it removes itself again. Its setContentView wires the title bar,
 * runs the subclass setupTitle, and injects @InjectView fields. It then finds the views used by
 * showContent, showLoadWaitView and showLoadError. It also debounces clicks and configures
 * pull-to-refresh layouts.
 */
package com.bradetix.mall.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.view.binding.ViewInjector;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.App;
import com.bradetix.mall.dialogs.Loading;
import com.bradetix.mall.widgets.LoadWaitView;
import com.bradetix.mall.common.widget.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;

/**
 * {@link AppCompatActivity} 基类
 *
 */
@Deprecated
public abstract class DeprecatedBaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 上下文
     */
    public Context context;

    /**
     * 内容视图
     */
    public View contentView;

    /**
     * 根布局
     */
    public FrameLayout contentFrame;

    /**
     * 标题栏
     */
    public TitleBar titleBar;

    /**
     * 加载等待对话框
     */
    public Loading loadingDialog = null;

    /**
     * 加载等待布局
     */
    public LoadWaitView loadWaitView = null;

    public abstract void setupTitle();

    /**
     * 初始化加载等待对话框
     */
    public void showLoadingDialog() {
        // Only creates the dialog; callers show it themselves.
        if (loadingDialog == null) {
            loadingDialog = new Loading();
        }
    }

    @Override
    public void onClick(View v) {
        // Disables the clicked view for 200 ms so a double tap cannot fire the action twice.
        v.setEnabled(false);
        new Handler().postDelayed(() -> v.setEnabled(true), 200);

        if (v.getId() == R.id.backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        //添加 activity 到集合
        ((App) getApplication()).getActivities().add(this);
    }

    @Override
    public void onDestroy() {
        removeActivityFromStack();
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        titleBar = findViewById(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setOnClickListener(this);
        }

        // Order matters: setupTitle can use titleBar, but the injected fields and the lookups
        // below are not ready until after it runs.
        setupTitle();

        ViewInjector.inject(this);

        // Layouts that use showContent or the other view toggles must contain both ids, or those
        // calls hit a null view.
        loadWaitView = findViewById(R.id.loadWaitView);

        contentView = findViewById(R.id.content);
        contentFrame = findViewById(android.R.id.content);
    }

    public void showContent() {
        loadWaitView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void showLoadWaitView() {
        contentView.setVisibility(View.GONE);
        loadWaitView.showLoading();
    }

    public void showLoadError(String tip) {
        contentView.setVisibility(View.GONE);
        loadWaitView.setLoadError(tip);
    }

    /**
     * 初始化下拉刷新布局
     *
     * @param smartRefreshLayout 动态刷新布局
     */
    public void setupRefreshLayout(SmartRefreshLayout smartRefreshLayout) {
        smartRefreshLayout.setEnableOverScrollDrag(false);
        smartRefreshLayout.setEnableOverScrollBounce(false);

        //初始化 header
        ClassicsHeader refreshHeaderView = new ClassicsHeader(context);
        refreshHeaderView.setDrawableArrowSize(20);
        refreshHeaderView.setTimeFormat(new SimpleDateFormat("上次刷新 HH:mm:ss", Locale.getDefault()));

        smartRefreshLayout.setRefreshHeader(refreshHeaderView);

        //初始化 footer
        ClassicsFooter refreshFooterView = new ClassicsFooter(context);
        refreshFooterView.setDrawableArrowSize(20);
        smartRefreshLayout.setRefreshFooter(refreshFooterView);

    }

    /**
     * 从 activity 集合中移除自己
     */
    public final void removeActivityFromStack() {
        // Removes any null entries it passes, and stops at the first entry whose hashCode equals
        // this one's.
        Iterator<Activity> iterator = ((App) getApplication()).getActivities().iterator();

        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity == null) {
                iterator.remove();
            } else if (hashCode() == activity.hashCode()) {
                iterator.remove();
                break;
            }
        }
    }
}
