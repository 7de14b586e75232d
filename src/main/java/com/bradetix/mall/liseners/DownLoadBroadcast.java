/*
 * Waits for a download-complete broadcast that matches the stored download id. It then looks for
 * the named file in the app's download directory and opens it with the package installer. The id,
 * file name and activity must be set through the setters before the broadcast arrives. If anything
 * is missing or does not match, onReceive returns without doing anything.
 */
package com.bradetix.mall.liseners;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.common.core.utils.StringUtils;
import app.common.core.utils.UriUtils;
import app.common.core.utils.FileUtils;

import com.bradetix.mall.activities.MainActivity;

import java.io.File;

/**
 * 下载广播接收器
 */
public class DownLoadBroadcast extends BroadcastReceiver {

    /**
     * -1 means no download is being tracked.
     */
    public long downloadId = -1;
    public String fileName;
    public MainActivity activity;

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (StringUtils.isEmpty(fileName)) {
            return;
        }
        if (activity == null || activity.isDestroyed() || activity.isFinishing())
            return;
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // A missing extra yields -1 and is rejected, as is an id belonging to any other download.
        if (id < 0 || id != downloadId)
            return;

        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null)
            return;
        File mDownLoadPaths = FileUtils.getDownloadDir(activity);
        if (!mDownLoadPaths.exists())
            return;
        File apkFile = new File(mDownLoadPaths, fileName);
        if (!apkFile.exists())
            return;
        Uri uri = UriUtils.fromFile(activity, apkFile);
        InstallAPK(uri);
    }

    /**
     * 安装APK程序
     */
    private void InstallAPK(Uri uri) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android N and later the installer needs read permission on the content URI.
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // Started from the stored activity, not from the receiver's context.
        activity.startActivity(install);
    }

}
