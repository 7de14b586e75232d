/*
 * Settings screen that routes taps to other screens and shows the app version and the cache size.
 * It also offers clearing the cache and logging out, each behind a confirmation. refreshCacheSize
 * adds up the sizes of the files in three directories. clearCache deletes the files in two of
 * those directories and clears Glide's disk cache on a background thread. Both dialogs reuse one
 * Alert and swap in their own message and dismiss callback. Each callback acts only when
 * alert.confirmed is set.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.shop.core.user.UserStore;
import app.shop.core.utils.DialogUtils;
import app.shop.core.utils.FileUtils;
import app.shop.core.utils.LoginState;
import app.shop.core.utils.MoneyFormatter;
import app.shop.core.utils.Navigator;
import app.shop.core.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.bradetix.mall.dialogs.Alert;

import java.io.File;

@SuppressLint("NonConstantResourceId")
public class SettingsActivity extends DeprecatedBaseActivity {

    public TextView cacheSizeText;
    public TextView versionText;

    /**
     * Created lazily and shared by both dialogs, so whichever show method ran last decides which
     * callback runs on dismissal.
     */
    public Alert alert = null;

    // 清除缓存
    private void clearCache() {
        // The callback runs on any dismissal, so the confirmed flag is what separates "确定" from
        // cancelling.
        if (!alert.confirmed) return;

        File file1 = FileUtils.getTempDir(context);
        if (file1.exists()) {
            File[] files = file1.listFiles();
            // Only the direct children are deleted; File.delete fails on a subdirectory that is
            // not empty, and its contents stay.
            if (StringUtils.isNotEmpty(files)) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        File file2 = FileUtils.getFileCacheDir(context);
        if (file2.exists()) {
            File[] files = file2.listFiles();
            if (StringUtils.isNotEmpty(files)) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        // Glide's clearDiskCache must run off the main thread, which is why a new Thread is used
        // here.
        new Thread(this::clearGlideDiskCache).start();

        // "0M" is shown straight away, without waiting for the Glide thread to finish.
        cacheSizeText.setText("0M");
        DialogUtils.showMessage(contentFrame, "清除成功");
    }

    // 退出登录
    private void logout() {
        if (!alert.confirmed) return;

        // The token is cleared and the stored user is removed before the screen closes.
        LoginState.get(context).setToken("");
        UserStore.clear(context);
        finish();
    }

    private void clearGlideDiskCache() {
        Glide.get(context).clearDiskCache();
    }

    @Override
    public void setupTitle() {
        titleBar.setTitle("设置");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The version and cache-size text views are themselves click targets: tapping the version
        // opens AboutAppActivity, and tapping the size opens the clear-cache dialog.
        switch (v.getId()) {
            case 2131231250: Navigator.start(context, AboutAppActivity.class); break;
            case 2131231251: Navigator.start(context, AccountSecurityActivity.class); break;
            case 2131231264: showClearCacheDialog(); break;
            case 2131231306: Navigator.start(context, EditUserActivity.class); break;
            case 2131230844: showLogoutDialog(); break;
            default: break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427500);
        findViewById(2131230844).setOnClickListener(this);
        versionText = (TextView) findViewById(2131231250);
        versionText.setOnClickListener(this);
        findViewById(2131231251).setOnClickListener(this);
        cacheSizeText = (TextView) findViewById(2131231264);
        cacheSizeText.setOnClickListener(this);
        findViewById(2131231306).setOnClickListener(this);
        refreshCacheSize();
        showVersion();
    }

    // 显示清除缓存对话框
    public final void showClearCacheDialog() {
        if (alert == null ) {
            alert = new Alert();
        }
        alert.setSecondButtonText("确定");
        alert.setMessage("您确定要清除缓存吗？");
        alert.setDismissCallback(this::clearCache);
        alert.show(getSupportFragmentManager());
    }

    // 显示退出登录对话框
    public final void showLogoutDialog() {
        if (alert == null) {
            alert = new Alert();
        }
        alert.setMessage("您确定退出登录吗？");
        alert.setSecondButtonText("确定");
        alert.setDismissCallback(this::logout);
        alert.show(getSupportFragmentManager());
    }

    // 获取缓存大小
    public final void refreshCacheSize() {
        long cacheSize = 0;

        File file1 = FileUtils.getTempDir(context);
        if (file1.exists()) {
            File[] files = file1.listFiles();
            if (StringUtils.isNotEmpty(files)) {
                for (File file : files) {
                    cacheSize += file.length();
                }
            }
        }

        File file2 = FileUtils.getFileCacheDir(context);
        if (file2.exists()) {
            File[] files = file2.listFiles();
            if (StringUtils.isNotEmpty(files)) {
                for (File file : files) {
                    cacheSize += file.length();
                }
            }
        }

        // This is Glide's default disk cache directory under the cache dir; it is counted here but
        // cleared through Glide rather than deleted directly.
        File file3 = new File(context.getCacheDir() + "/image_manager_disk_cache");
        if (file3.exists()) {
            File[] files = file3.listFiles();
            if (StringUtils.isNotEmpty(files)) {
                for (File file : files) {
                    cacheSize += file.length();
                }
            }
        }

        // 缓存大小，M单位
        float cacheSizeMB = cacheSize / 1024f / 1024f;
        cacheSizeText.setText(MoneyFormatter.format(cacheSizeMB));
        cacheSizeText.append("M");
    }

    // 显示软件版本
    public final void showVersion() {
        // A null PackageManager, null package info or any exception (such as
        // NameNotFoundException) all fall through to the fixed "版本 1.0.0" text.
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    versionText.setText("版本 ");
                    versionText.append(packageInfo.versionName);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionText.setText("版本 1.0.0");
    }

}
