/*
 * Base for the app's activities: keeps each live activity in the list held by App, adds a click
 * debounce and back handling, and offers helpers for the title bar, loading dialog,
 * pull-to-refresh and status bar. onCreate sets context and adds the activity to the list, and
 * onDestroy removes it through removeFromStack. The finish helpers walk a copy of the same list to
 * close screens while keeping MainActivity. A subclass that overrides onClick must call
 * super.onClick to keep the debounce and back handling.
 */
package com.bradetix.mall.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.common.EmptyChecks;

import com.bradetix.mall.MainActivity;
import com.bradetix.mall.R;
import com.bradetix.mall.common.base.App;
import com.bradetix.mall.dialogs.Loading;
import com.bradetix.mall.widgets.BodyLayout;
import com.bradetix.mall.common.widget.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and null before that, so helpers that use it, such as
     * initRefreshLayout, need onCreate to have run.
     */
    public Context context;
    public TitleBar titleBar;
    public BodyLayout bodyLayout;
    /**
     * Never assigned here; a subclass must set it before calling initRefreshLayout.
     */
    public SmartRefreshLayout refreshLayout = null;
    public Loading loadingDialog = null;

    //结束非首页界面
    public void finishAllActivities() {
        List<Activity> activities = ((App) getApplication()).getActivities();
        if (EmptyChecks.isListNotEmpty(activities)) {
            // A copy is iterated because finishing leads to onDestroy, which removes entries from
            // the shared list.
            List<Activity> finishActivities = new ArrayList<>(activities);
            for (Activity activity : finishActivities) {
                if (activity == null || activity instanceof MainActivity) {
                    continue;
                }
                activity.finish();
            }
        }
    }

    //结束除首页和指定界面之外的界面
    public void finishOtherActivities(Activity currentActivity) {
        List<Activity> activities = ((App) getApplication()).getActivities();
        if (EmptyChecks.isListNotEmpty(activities)) {
            List<Activity> finishActivities = new ArrayList<>(activities);
            for (Activity activity : finishActivities) {
                if (activity == null || activity instanceof MainActivity) {
                    continue;
                }
                // Screens are matched by hashCode, so the passed activity survives along with
                // MainActivity.
                if (activity.hashCode() == currentActivity.hashCode()) {
                    continue;
                }
                activity.finish();
            }
        }
    }

    //判断是否拥有对应的权限
    public boolean checkPermission(String permission) {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    //初始化标题栏
    public void initTitleBar(String title, boolean hasBodyLayout) {
        // A layout without a titleBar view is allowed; the title and the listener are then simply
        // skipped.
        titleBar = findViewById(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            //返回按钮点击事件
            titleBar.setOnClickListener(this);
        }
        if (hasBodyLayout) {
            // The body layout is looked up under the recylerView id, and only when the caller asks
            // for it.
            bodyLayout = findViewById(R.id.recylerView);
        }
    }

    //创建加载框
    public void showLoading() {
        // Creates the dialog at most once and does not show it; callers set its message and call
        // showDialog themselves.
        if (loadingDialog == null) {
            loadingDialog = new Loading();
        }
    }

    //初始化加载控件
    public void initRefreshLayout() {
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        ClassicsHeader refreshHeader = new ClassicsHeader(context);
        refreshHeader.setDrawableArrowSize(20);
        // The header shows the last refresh time as hours, minutes and seconds after a fixed
        // prefix.
        SimpleDateFormat format = new SimpleDateFormat("上次刷新 HH:mm:ss", Locale.getDefault());
        refreshHeader.setTimeFormat(format);
        refreshLayout.setRefreshHeader(refreshHeader);
        ClassicsFooter refreshFooter = new ClassicsFooter(context);
        refreshFooter.setDrawableArrowSize(20);
        refreshLayout.setRefreshFooter(refreshFooter);
    }

    @Override
    public void onClick(View v) {
        // Disabling the view and re-enabling it 200 ms later through a posted Handler drops rapid
        // repeated taps.
        v.setEnabled(false);
        new Handler().postDelayed(() -> v.setEnabled(true), 200);
        if (v.getId() == R.id.backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ((App) getApplication()).getActivities().add(this);
    }

    @Override
    public void onDestroy() {
        // Removing the activity before super.onDestroy keeps the shared list from holding a
        // destroyed screen.
        removeFromStack();
        super.onDestroy();
    }

    public void setStatusBarStyle(boolean isColorStyle) {
        Window window = getWindow();
        // true adds the light-status-bar flag for dark icons; both branches draw content behind a
        // transparent status bar.
        if (isColorStyle) {
            //状态栏深色图标
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public final void removeFromStack() {
        Iterator<Activity> it = ((App) getApplication()).getActivities().iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // Null entries met before this activity are pruned along the way. Scanning stops at
            // the first match, so entries after it are left as they are.
            if (activity == null) {
                it.remove();
                continue;
            }
            if (hashCode() == activity.hashCode()) {
                it.remove();
                break;
            }
        }
    }

}
