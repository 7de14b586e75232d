package update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.setting.dialog.AlertVersion;

import java.io.File;

import app.common.HttpClientHelper;
import app.listener.OnItemClickListener;

/**
 * Checks the app's version against the one the server offers (/shop/open/common/version), the way
 * MainActivity.checkUpdate does: when the server's apkVer is higher than the installed
 * versionName and the screen is still shown, AlertVersion offers the update, and its button
 * downloads the APK into the app's download dir through the DownloadManager.
 */
public final class AppChecker {
    public static final String VERSION_URL = "https://mall.example/shop/open/common/version";
    public static final String APK_URL = "https://mall.example/files/others/app.apk";

    public static void checkAppUpdate(final Activity activity) {
        final Context context = activity.getApplicationContext();
        HttpClientHelper.newInstance(activity, true).get(VERSION_URL, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (!response.isSuccess() || activity.isFinishing() || !(activity instanceof FragmentActivity)) {
                    return;
                }
                JSONObject versionInfo = JSONObject.parse(response.data);
                String apkVer = versionInfo.getString("apkVer");
                String installed;
                try {
                    installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (Exception e) {
                    return;
                }
                if (!isNewer(apkVer, installed)) {
                    return;
                }
                AlertVersion alertVersion = new AlertVersion();
                alertVersion.setHideActions(versionInfo.getInt("forceUpdate") == 1);
                alertVersion.setVersionInfo(apkVer, versionInfo.getString("apkDesc"));
                alertVersion.setCallback(new OnItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item, int position) {
                        download(context);
                    }
                });
                alertVersion.showDialog(((FragmentActivity) activity).getSupportFragmentManager());
            }
        });
    }

    /**
     * Versions compare as the numbers their digits make with the dots removed ("2.1.0" is 210 and
     * beats "2.0.5"); an offered version with any other character, or an installed one that is
     * not a number, is never newer.
     */
    public static boolean isNewer(String offered, String installed) {
        String target = offered == null ? "" : offered.replaceAll("\\.", "");
        String current = installed == null ? "" : installed.replaceAll("\\.", "");
        if (!target.matches("[0-9]+") || !current.matches("[0-9]+")) {
            return false;
        }
        return Long.parseLong(target) > Long.parseLong(current);
    }

    public static void download(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        File apkFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        if (manager == null || (apkFile.exists() && !apkFile.delete())) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(APK_URL));
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(context.getString(R.string.app_name));
        request.setDescription("更新下载");
        manager.enqueue(request);
    }
}
