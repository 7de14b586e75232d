/*
 * Hosts the shop's main screen: a pager of tab fragments driven by a bottom tab bar, plus the
 * startup and resume network checks that feed dialogs and login state. onCreate wires the pager
 * and tabs, then fires the home advert, update check and other startup loads; onResume reloads the
 * user every time the screen returns. A user load that finds no logged-in user wipes the stored
 * user and session and refreshes the tabs. The update path spans several calls: checkUpdate
 * registers a download-complete receiver and may show the version dialog, downloadApk enqueues the
 * package and keeps its id in downloadId, and onDownloadReceived matches that id before starting
 * the installer.
 */
package com.bradetix.mall;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;

import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.entity.User;
import com.bradetix.mall.mall.dialog.HomeAdvertDialog;
import com.bradetix.mall.mall.dialog.NewSentCoupons;
import com.bradetix.mall.mall.dialog.NewUserGiftBag;
import com.bradetix.mall.mall.widget.HomeTabLayout;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.setting.dialog.AlertVersion;
import com.bradetix.mall.setting.receiver.DownLoadBroadcast;

import app.db.DistrictRepository;
import app.db.ReadAdvertStore;
import app.db.UserDataStore;
import app.common.ChatHelper;
import app.common.CacheProperties;
import app.common.EmptyChecks;
import app.common.FileUriUtil;
import app.common.HttpClientHelper;
import app.common.JsonHelper;
import app.common.LoginHelper;
import app.common.PushRegistry;
import app.common.SessionUtils;
import app.listener.OnItemClickListener;

import java.io.File;
import java.util.Arrays;

/**
 * Receives tab changes to restyle the status bar, and download-complete events from the receiver
 * that checkUpdate registers.
 */
public class MainActivity extends BaseActivity implements HomeTabLayout.TabChangeListener, DownLoadBroadcast.DownloadListener {
    /**
     * Assigned in onCreate; clearLoginState, switchTab, loadUserInfo and onResume dereference it,
     * so they rely on onCreate having run first.
     */
    public MainPagerLayout pagerLayout = null;
    public HomeTabLayout tabLayout;
    /**
     * The three dialogs below are created lazily on first use and then reused for later shows.
     */
    public NewUserGiftBag newUserGiftBag = null;
    public NewSentCoupons newSentCoupons = null;
    public AlertVersion alertVersion = null;

    /**
     * Set to true in onCreate and passed to PushRegistry.getPushRegId on each user load; it is
     * cleared only after the first load that returns a valid user.
     */
    public boolean userLoadPending;

    /**
     * Registered at most once, because checkUpdate creates it only while it is null; onDestroy
     * unregisters it.
     */
    public DownLoadBroadcast downloadReceiver = null;
    /**
     * Id of the pending update download, with -1 meaning none; onDownloadReceived compares against
     * it and resets it.
     */
    public long downloadId = -1;


    // 加载首页弹窗
    public final void showHomeAdvert() {
        HttpClientHelper helper = HttpClientHelper.newInstance(context, false);

        helper.get("https://mall.example/shop/open/main/checkDialogAdvert", new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (response.isSuccess()) {
                    JSONObject advert = JSONObject.parse(response.data);
                    // An advert with an empty route is ignored entirely, so it is neither shown
                    // nor marked read.
                    if (EmptyChecks.isStringNotEmpty(advert.getString("route"))) {
                        int advertId = advert.getInt("id");
                        ReadAdvertStore store = ReadAdvertStore.create(context);
                        // Each advert id is shown once; the id is recorded only after the dialog
                        // is shown, so later launches skip it.
                        if (store.isRead(advertId)) {
                            return;
                        }

                        HomeAdvertDialog dialog = new HomeAdvertDialog();
                        dialog.setAdvertData(advert);
                        dialog.showDialog(getSupportFragmentManager());
                        store.markRead(advertId);
                    }
                }
            }
        });
    }

    // 加载新客赠送券
    public final void showNewCoupons() {
        HttpClientHelper helper = HttpClientHelper.newInstance(context, false);

        helper.get("https://mall.example/shop/app/userInfo/showNewCoupon", new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (response.isSuccess()) {
                    final JSONArray coupons = JSONArray.parse(response.data);
                    if (!coupons.isEmpty()) {
                        // The dialog is shown on the UI thread; an empty coupon array shows
                        // nothing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (newSentCoupons == null) {
                                    newSentCoupons = new NewSentCoupons();
                                }

                                newSentCoupons.setCoupons(coupons);
                                newSentCoupons.showDialog(getSupportFragmentManager());
                            }
                        });
                    }
                }
            }
        });
    }

    // 检查更新
    public final void checkUpdate() {
        // Guarded so repeated calls do not register a second receiver for the same completion
        // broadcast.
        if (downloadReceiver == null) {
            downloadReceiver = new DownLoadBroadcast();
            IntentFilter filter = new IntentFilter();

            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            downloadReceiver.setListener(this);
            registerReceiver(downloadReceiver, filter);
        }

        HttpClientHelper clientHelper = HttpClientHelper.newInstance(context, false);

        clientHelper.get("https://mall.example/shop/open/common/version", new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (response.isSuccess()) {
                    final JSONObject versionInfo = JSONObject.parse(response.data);
                    // Dots are stripped so the versions compare as integers: for example, "1.2.3"
                    // becomes 123. Any non-digit left over fails the match below, and no update is
                    // offered.
                    final String apkVersion = versionInfo.getString("apkVer").replaceAll("\\.", "");

                    if (apkVersion.matches("[0-9]+")) {
                        PackageManager packageManager = getPackageManager();

                        // Catches a missing package entry and a parse failure of the installed
                        // versionName, such as one containing letters; in either case no dialog is
                        // shown.
                        try {
                            PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);
                            int currVersion = Integer.parseInt(info.versionName.replaceAll("\\.", ""));
                            int targetVersion = Integer.parseInt(apkVersion);

                            if (targetVersion > currVersion) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (alertVersion == null) {
                                            alertVersion = new AlertVersion();
                                        }

                                        // Rebuilds a display string by putting a dot before every
                                        // digit and then dropping the leading dot: "123" becomes
                                        // ".1.2.3" and then "1.2.3".
                                        StringBuilder builder = new StringBuilder();

                                        for (char ch: apkVersion.toCharArray()) {
                                            builder.append(".").append(ch);
                                        }

                                        builder.delete(0, 1);
                                        int forceUpdateFlag = versionInfo.getInt("forceUpdate");

                                        // A forceUpdate value of exactly 1 hides the dialog's
                                        // actions; any other value leaves them visible.
                                        alertVersion.setHideActions(forceUpdateFlag == 1);
                                        alertVersion.setVersionInfo(builder.toString(), versionInfo.getString("apkDesc"));
                                        alertVersion.setCallback(new OnItemClickListener<String>() {
                                            @Override
                                            public void onItemClick(String item, int position) {
                                                downloadApk();
                                            }
                                        });

                                        try {
                                            alertVersion.showDialog(getSupportFragmentManager());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Wipes the stored user and sets the saved session id to an empty string, then refreshes the
     * tab fragments so they show the logged-out state.
     */
    public final void clearLoginState() {
        UserDataStore.clear(context);
        SessionUtils.saveSessionId(context, "");
        pagerLayout.refreshTabFragments();
    }

    // 切换tab
    public void switchTab(Class<?> clazz) {
        pagerLayout.setCurrentItem(clazz);
    }

    public final void downloadApk() {
        File fileDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File apkFile = new File(fileDir, "update.apk");

        // A leftover file from an earlier download is removed first, because the request below
        // writes to the same name; if it cannot be deleted, no download starts.
        if (apkFile.exists()) {
            if (!apkFile.delete()) {
                return;
            }
        }

        DownloadManager manager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);

        if (manager == null) {
            return;
        }

        Uri url =  Uri.parse("https://mall.example/files/others/app.apk");
        DownloadManager.Request request = new DownloadManager.Request(url);

        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        request.setTitle(getResources().getString(R.string.app_name));
        request.setDescription("更新下载");

        // The returned id lets onDownloadReceived ignore completion broadcasts for other
        // downloads.
        downloadId = manager.enqueue(request);
    }

    public final void loadUserInfo() {
        // Reads the flag before the request goes out; it flips to false only inside the success
        // callback below.
        String url = "https://mall.example/shop/app/userInfo/v2/userPublicBuy?regId=" + PushRegistry.getPushRegId(context, userLoadPending);
        HttpClientHelper clientHelper = HttpClientHelper.newInstance(context, true);

        clientHelper.get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (response.isSuccess()) {
                    User user = JsonHelper.fromJson(response.data, User.class);

                    // A missing user or a uid of 0 counts as logged out and clears the local login
                    // state.
                    if (user == null || user.getUid() == 0) {
                        clearLoginState();
                        return;
                    }

                    userLoadPending = false;
                    UserDataStore.save(context, user);
                    pagerLayout.refreshTabFragments();
                    tabLayout.setCount(user.getShopCartAmount());
                    ChatHelper.loginChat(context);

                    // If the cached new-user coupon value is non-empty, the gift bag is shown;
                    // otherwise the server is asked for coupons, which may show their own dialog.
                    String newCoupon = CacheProperties.readCache(context, "new.user.coupon.properties");

                    if (EmptyChecks.isStringNotEmpty(newCoupon)) {
                        if (newUserGiftBag == null) {
                            newUserGiftBag = new NewUserGiftBag();
                        }

                        newUserGiftBag.showDialog(getSupportFragmentManager());
                    } else {
                        showNewCoupons();
                    }
                } else if (response.isNotLogin()) {
                    clearLoginState();
                }
            }
        });
    }

    @Override
    public void onTabChanged(boolean transparent) {
        Window window = getWindow();

        // Transparent mode wants dark status-bar icons. The light-status-bar flag exists only from
        // Android M, so older versions get an opaque black bar instead, which keeps their white
        // icons readable.
        if (transparent) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(0xFF000000);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the layout is set, so the first frame already has the transparent status
        // bar.
        onTabChanged(true);

        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setContentView(R.layout.activity_main);
        // Set before onResume runs, so the first loadUserInfo call passes true.
        userLoadPending = true;

        pagerLayout = findViewById(R.id.view_pager);
        // The pager's tabs are set up before the tab bar is attached to the pager.
        pagerLayout.setupTabs(getSupportFragmentManager());
        tabLayout = findViewById(R.id.home_tab);
        tabLayout.setOnTabChangeListener(this);
        tabLayout.setViewPager(pagerLayout);

        DistrictRepository.create(this).saveDistrictsAsync();
        showHomeAdvert();
        LoginHelper.preloadAuth(context);
        checkUpdate();
    }

    @Override
    public void onDestroy() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the login state, cart count and coupon dialogs refresh each
        // time the screen comes back.
        loadUserInfo();
        pagerLayout.applyPendingIndex();
    }

    @Override
    public void onDownloadReceived(Intent data) {
        if (data == null) {
            return;
        }

        long fileId = data.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        if (fileId == -1) {
            return;
        }

        // Completion broadcasts for other downloads are ignored. For a matching id, downloadId is
        // reset at the end whether or not the installer is started.
        if (fileId == downloadId) {
            DownloadManager manager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);

            if (manager == null) {
                return;
            }

            File fileDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

            if (fileDir.exists()) {
                File apkFile = new File(fileDir, "update.apk");

                // The installer is started only when the file exists and passes the package-name
                // and signature check below.
                if (apkFile.exists() && isOwnSignedArchive(apkFile)) {
                    Uri uri = FileUriUtil.getFileUri(context, apkFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // On Android N and later, the file is opened through the URI that FileUriUtil
                    // returns, so the installer is given read permission on it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(intent);
                }
            }

            downloadId = -1;
        }
    }

    /**
     * Returns true only when the archive parses, carries signatures, has this app's package name,
     * and its signature array equals the installed app's, element by element.
     */
    private boolean isOwnSignedArchive(File apkFile) {
        PackageManager packageManager = getPackageManager();

        try {
            PackageInfo archive = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);

            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }

            PackageInfo installed = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
