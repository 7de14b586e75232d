/*
 * Shows the settings screen, where rows for about, account security, profile editing, clearing
 * cache and logging out all go through one debounced click listener. On creation, the clear row
 * shows the summed size of three cache directories and the about row shows the app's version name.
 * The clear-cache and logout actions share one confirmation dialog. Each action sets its own
 * message and confirm action before showing it, and confirming performs that action.
 */
package com.bradetix.mall.setting.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.widget.TitleBar;

import app.common.CacheDirs;
import app.common.ChatHelper;
import app.common.EmptyChecks;
import app.common.IntentHelper;
import app.common.NumberFormats;
import app.common.SessionUtils;
import app.common.ToastUtil;
import app.db.UserDataStore;
import app.listener.DebouncedClickListener;

import java.io.File;

@SuppressLint("NonConstantResourceId")
public class SettingActivity extends BaseActivity {

    public View.OnClickListener clickListener = null;
    public TextView versionText;
    public TextView cacheText;

    @Override
    public void initData() {
        // Built in initData and read in onCreate when the rows are wired up, so initData must have
        // run first; a null listener there leaves the rows with no click handling.
        clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Views with ids other than these five fall through and do nothing.
                switch (view.getId()) {
                    case R.id.about:
                        IntentHelper.startActivityNewTask(context, AboutAppActivity.class);
                        break;
                    case R.id.security:
                        IntentHelper.startActivityNewTask(context, AccountSecurityActivity.class);
                        break;
                    case R.id.clear:
                        clearCache();
                        break;
                    case R.id.logout:
                        logout();
                        break;
                    case R.id.profile:
                        IntentHelper.startActivityNewTask(context, UserEditActivity.class);
                        break;
                }
            }
        };
    }

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.top_bar);
        titleBar.setBackTitle("设置");
    }

    /**
     * The alert field is created only on first use and is shared with logout, so the message and
     * confirm listener are set on every call to make sure no earlier action stays attached.
     */
    public final void clearCache() {
        if (alert == null) {
            alert = new Alert();
        }
        alert.setMessage("您确定要清除缓存吗？");
        alert.setConfirmListener(new Alert.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Only the direct children of the images and download directories are deleted, one
                // delete call per entry, and a failed delete is not reported.
                File imagesDir = CacheDirs.getImagesDir(context);
                if (imagesDir.exists()) {
                    File[] array = imagesDir.listFiles();
                    if (EmptyChecks.isArrayNotEmpty(array)) {
                        for (File item : array) {
                            item.delete();
                        }
                    }
                }
                File downloadDir = CacheDirs.getDownloadDir(context);
                if (downloadDir.exists()) {
                    File[] array = downloadDir.listFiles();
                    if (EmptyChecks.isArrayNotEmpty(array)) {
                        for (File item : array) {
                            item.delete();
                        }
                    }
                }
                // Glide's disk cache must not be cleared on the main thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
                // The label is set to zero at once rather than measured again by updateCacheSize,
                // while the Glide clear may still be running on its own thread.
                cacheText.setText("0M");
                ToastUtil.showToast(context, "清除成功");
            }
        });
        alert.showDialog(getSupportFragmentManager());
    }

    /**
     * Confirming stores an empty session id, clears the saved user data, calls
     * ChatHelper.logoutIfLoggedIn, then finishes this screen.
     */
    public final void logout() {
        if (alert == null) {
            alert = new Alert();
        }
        alert.setMessage("您确定要退出登录吗？");
        alert.setConfirmListener(new Alert.ConfirmListener() {
            @Override
            public void onConfirm() {
                SessionUtils.saveSessionId(context, "");
                UserDataStore.clear(context);
                ChatHelper.logoutIfLoggedIn();
                finish();
            }
        });
        alert.showDialog(getSupportFragmentManager());
    }

    /**
     * Sums the byte lengths of the direct children of the images directory, the download directory
     * and Glide's disk cache folder; a directory that is missing or has no entries adds nothing to
     * the total.
     */
    public final void updateCacheSize() {
        long total = 0;
        File imagesDir = CacheDirs.getImagesDir(context);
        if (imagesDir.exists()) {
            File[] array = imagesDir.listFiles();
            if (EmptyChecks.isArrayNotEmpty(array)) {
                for (File item : array) {
                    total += item.length();
                }
            }
        }
        File downloadDir = CacheDirs.getDownloadDir(context);
        if (downloadDir.exists()) {
            File[] array = downloadDir.listFiles();
            if (EmptyChecks.isArrayNotEmpty(array)) {
                for (File item : array) {
                    total += item.length();
                }
            }
        }

        // image_manager_disk_cache is the folder Glide uses for its internal disk cache by
        // default, so the images Glide has cached count toward the figure shown.
        File diskCacheDir = new File(context.getCacheDir() + "/image_manager_disk_cache");
        if (diskCacheDir.exists()) {
            File[] array = diskCacheDir.listFiles();
            if (EmptyChecks.isArrayNotEmpty(array)) {
                for (File item : array) {
                    total += item.length();
                }
            }
        }

        // Example: 3,145,728 bytes gives 3.0 here, which is then formatted and suffixed with "M".
        float len = total / 1024.0f / 1024.0f;
        cacheText.setText(NumberFormats.formatPriceTrim(len));
        cacheText.append("M");

    }

    /**
     * Writes the installed version name after the prefix. If the package manager or package info
     * is null, or the lookup throws, the fixed 1.0.0 text is shown instead.
     */
    public final void showVersion() {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.logout).setOnClickListener(clickListener); // 退出登录
        // The about row doubles as the version label and the clear row as the cache size label, so
        // updateCacheSize and showVersion write their text into these clickable rows.
        this.versionText = findViewById(R.id.about); // 关于app
        this.versionText.setOnClickListener(clickListener); // 关于app
        findViewById(R.id.security).setOnClickListener(clickListener); // 账号与安全
        this.cacheText = findViewById(R.id.clear); // 清除缓存
        this.cacheText.setOnClickListener(clickListener); // 清除缓存
        findViewById(R.id.profile).setOnClickListener(clickListener); // 编辑资料
        // Both calls use versionText and cacheText, so they must come after those views are looked
        // up.
        updateCacheSize();
        showVersion();
    }

}
