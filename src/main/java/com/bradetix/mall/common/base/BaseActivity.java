/*
 * Abstract activity base that registers each instance in App's activity list and switches between
 * a content view and a LoadStateView showing loading, error or content. Lifecycle order: onCreate
 * sets context, registers the activity and calls initData. setContentView(int) then injects
 * annotated views and calls initViews, so subclasses must use that overload for initViews to run.
 * findViews must be called before any of the show methods, because they use the contentView and
 * loadStateView fields it fills.
 */
package com.bradetix.mall.common.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import com.bradetix.mall.R;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.LoadStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import app.view.binding.ViewInjector;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {

    public Context context;
    public Loading loading;
    public Alert alert = null;
    public LoadStateView loadStateView;

    public View contentView = null;
    public ClassicsHeader header = null;
    /**
     * 0 (Color.TRANSPARENT, the default) means the refresh header keeps its own accent color. Any
     * other value is applied by setupRefreshLayout.
     */
    public int headerColor;

    public void findViews(@IdRes int contentViewId) {
        contentView = findViewById(contentViewId);
        loadStateView = findViewById(R.id.load_state);
    }

    public void initData() {

    }

    public void initViews() {

    }

    /**
     * Uses context, so it must be called after onCreate. It disables over-scroll drag and bounce
     * and installs a classic header and footer, each with a 20-unit arrow. The header also gets a
     * time format that puts a fixed prefix before HH:mm:ss.
     */
    public void setupRefreshLayout(SmartRefreshLayout refreshLayout) {
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);

        header = new ClassicsHeader(context);

        if (headerColor != Color.TRANSPARENT) {
            header.setAccentColor(headerColor);
        }

        header.setDrawableArrowSize(20F);
        header.setTimeFormat(new SimpleDateFormat("上次刷新 HH:mm:ss", Locale.getDefault()));
        refreshLayout.setRefreshHeader(header);

        ClassicsFooter footer = new ClassicsFooter(context);
        footer.setDrawableArrowSize(20F);
        refreshLayout.setRefreshFooter(footer);
    }

    public final void removeFromActivities() {
        // Walks App's shared list, dropping any null entries it passes, and removes the first
        // entry whose hashCode equals this activity's. It stops there, so later duplicates stay in
        // the list.
        Iterator<Activity> iterator = (((App) getApplication()).getActivities()).iterator();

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

    public void showError(int errorCode, String error, String action) {
        contentView.setVisibility(View.GONE);
        loadStateView.setVisibility(View.VISIBLE);
        loadStateView.showError(errorCode, error, action);
    }

    public void showContent() {
        loadStateView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // On top of swapping visibility, this also clears the state view's image.
        loadStateView.clearImage();
    }

    public void showLoading() {
        loadStateView.showLoading();
        contentView.setVisibility(View.GONE);
        loadStateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // 把当前页面添加到应用的页面列表
        ((App) getApplication()).getActivities().add(this);

        // 初始化数据
        initData();
    }

    @Override
    public void onDestroy() {
        // 从应用的页面列表中移除当前页面
        removeFromActivities();

        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);

        // 绑定视图
        ViewInjector.inject(this);

        // 初始化视图
        initViews();
    }


}
