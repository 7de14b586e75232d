/*
 * Abstract fragment base with the same load-state switching and refresh-layout setup as
 * BaseActivity, taking its views from the fragment's root view instead of the activity. onCreate
 * sets context and calls initData before any view exists. onViewCreated injects annotated views.
 * findViews must then be given the root view before showError, showContent or showLoading are
 * used. loaded is reset to false in both onCreate and onViewCreated, so it starts false each time
 * the view is rebuilt.
 */
package com.bradetix.mall.common.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bradetix.mall.R;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.LoadStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import app.listener.DebouncedClickListener;
import app.view.binding.ViewInjector;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class BaseFragment extends Fragment {

    public Context context;
    public Loading loading;
    public Alert alert = null;
    public LoadStateView loadStateView;

    public DebouncedClickListener presenter;

    public ClassicsHeader header = null;
    public View contentView;
    public boolean loaded;
    /**
     * 0 (Color.TRANSPARENT) leaves the header's default accent color.
     */
    public int headerColor;

    public void findViews(View parentView, @IdRes int contentViewId) {
        contentView = parentView.findViewById(contentViewId);
        loadStateView = parentView.findViewById(R.id.load_state);
    }

    public void initData() {

    }

    /**
     * Relies on context, which onCreate sets from getContext().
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

    public void showError(int errorCode, String error, String action) {
        contentView.setVisibility(View.GONE);
        loadStateView.setVisibility(View.VISIBLE);
        loadStateView.showError(errorCode, error, action);
    }

    public void showContent() {
        loadStateView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        loadStateView.showLoading();
        contentView.setVisibility(View.GONE);
        loadStateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();

        loaded = false;

        // 初始化数据
        initData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 绑定视图
        ViewInjector.inject(this, view);

        loaded = false;
    }

}
