/*
 * Home screen that checks once at creation for a newer app version and refreshes the stored user
 * info on every resume. onVersionResult compares the server's all-digit apkVer with the installed
 * versionName after its dots are removed, and shows an update dialog on the UI thread when the
 * server value is larger. Confirming that dialog enqueues the APK with DownloadManager and passes
 * the download id and file name to a receiver that is registered once. versionChecked is cleared
 * when a user-info fetch starts and set again once the fetch returns, whether it succeeded or
 * failed.
 */
package com.bradetix.mall.activities;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import base.common.app.cache.UserStore;
import base.common.app.util.ApiClient;
import base.common.app.util.JsonUtils;

import com.bradetix.mall.R;
import com.bradetix.mall.dialogs.AlertVersion;
import com.bradetix.mall.entities.Result;
import com.bradetix.mall.liseners.DownLoadBroadcast;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * False while a user-info request is running; both result paths set it back to true.
     */
    public boolean versionChecked = false;
    public AlertVersion versionAlert = null;
    /**
     * Registered on the first download and unregistered in onDestroy.
     */
    public DownLoadBroadcast downloadReceiver = null;

    private void onUserInfoResult(Result result) {
        if (result.isSuccessful()) {
            JSONObject data = JsonUtils.parseObject(result.data);
            UserStore.saveUserInfo(context, data);
            versionChecked = true;
            return;
        }
        handleUserFailure();
    }

    private void onVersionResult(Result result) {
        if (result.isSuccessful()) {
            JSONObject data = JsonUtils.parseObject(result.data);
            String apkVer = JsonUtils.getString(data, "apkVer");
            // Only an all-digit apkVer is compared. Example: versionName "1.2.3" becomes 123, so
            // apkVer "124" offers the update and "123" does not. Parse errors are caught and
            // printed.
            if (apkVer.matches("[0-9]+")) {
                PackageManager manager = getPackageManager();
                try {
                    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                    int currVer = Integer.parseInt(info.versionName.replaceAll("\\.", ""));
                    if (Integer.parseInt(apkVer) > currVer) {
                        runOnUiThread(() -> showUpdateDialogOnUi(data));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showUpdateDialogOnUi(JSONObject data) {
        showUpdateDialog(data);
    }

    private void onUpdateConfirmed() {
        // The download starts only if the dialog was closed with confirmation.
        if (versionAlert.confirmed) {
            downloadApk();
        }
    }

    public final void showUpdateDialog(JSONObject jsonObject) {
        if (versionAlert == null) {
            versionAlert = new AlertVersion();
        }
        String verCode = JsonUtils.getString(jsonObject, "apkVer");
        versionAlert.setDismissListener(this::onUpdateConfirmed);
        StringBuilder builder = new StringBuilder();
        // Turns the digit code back into dotted form. Example: "124" builds ".1.2.4", and deleting
        // the first character gives "1.2.4".
        for (char c : verCode.toCharArray()) {
            builder.append(".");
            builder.append(c);
        }
        builder.delete(0, 1);

        String desc = JsonUtils.getString(jsonObject, "apkDesc");
        versionAlert.setVersionInfo(builder.toString(), desc);
        versionAlert.showDialog(getSupportFragmentManager());
    }

    /**
     * Clears the flag before the request so it shows that a fetch is running.
     */
    public final void fetchUserInfo() {
        versionChecked = false;
        ApiClient.with(context)
                .url("/shop/app/userInfo/v2/userPublicBuy?regId=")
                .onResult(this::onUserInfoResult);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle(true);
        setContentView(R.layout.activity_main);
        checkVersion();
    }

    @Override
    public void onDestroy() {
        // Unregistered only if downloadApk registered it.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchUserInfo();
    }

    public final void checkVersion() {
        ApiClient.with(context)
                .url("/shop/open/common/version")
                .request(this::onVersionResult, false);
    }

    public final void downloadApk() {
        // The receiver is created and registered only once and then reused by later downloads.
        if (downloadReceiver == null) {
            downloadReceiver = new DownLoadBroadcast();
            downloadReceiver.setActivity(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            registerReceiver(downloadReceiver, filter);
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without a DownloadManager nothing is enqueued and nothing is passed to the receiver.
        if (dm == null) return;

        String downloadPath = "https://updates.example/files/statics/download/mall.apk";
        Uri uri = Uri.parse(downloadPath);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The APK is saved under the app's external files Downloads folder with the same name that
        // is given to the receiver.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "mall.apk");

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE); // 通知栏显示下载
        request.setVisibleInDownloadsUi(true);               // 设置可在 Download 应用查看状态
        request.setTitle(getResources().getString(R.string.app_name));
        request.setDescription("更新下载");            // 通知栏下载显示内容

        downloadReceiver.setFileName("mall.apk");
        // The receiver keeps the id that enqueue returns, which identifies this download.
        downloadReceiver.setDownloadId(dm.enqueue(request));    // 将下载任务加入下载队列，否则不会进行下载
    }

    /**
     * A failed user-info request clears the stored user and still marks the fetch as finished.
     */
    public final void handleUserFailure() {
        UserStore.clear(context);
        versionChecked = true;
    }

}
