/*
 * Application root that keeps the shared list of live activities, records the default display size
 * into GlobalState, and starts push, platform, one-key login and chat services. BaseActivity adds
 * each activity to the activities list in its onCreate and removes it in onDestroy, so the list
 * mirrors the activities that have been created and not yet destroyed. finishOtherActivities reads
 * that list to close every screen except MainActivity instances and the caller. Android runs
 * onCreate once in every process of the app, so service setup is gated on isMainProcess to keep it
 * to the process named after the package.
 */
package com.bradetix.mall.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import com.bradetix.mall.MainActivity;
import com.bradetix.mall.util.Platform;

import app.config.GlobalState;
import app.common.EmptyChecks;
import app.common.ChatHelper;
import app.common.LoginHelper;
import app.common.PushRegistry;

import java.util.ArrayList;
import java.util.List;

public class App extends MultiDexApplication {

    /**
     * Created in onCreate before any activity can start. BaseActivity.onCreate casts
     * getApplication() to App and adds to this list without a null check, so it must be non-null
     * by then.
     */
    public List<Activity> activities;

    public void finishOtherActivities(Activity activity) {
        if (EmptyChecks.isListNotEmpty(activities)) {
            // The loop walks a copy, so entries added to or removed from activities while it runs
            // cannot disturb the iteration.
            List<Activity> others = new ArrayList<>(activities);

            for (Activity other : others) {
                // Any MainActivity instance survives, as does the activity passed in. With a list
                // of [MainActivity, A, B] and activity B, only A is finished.
                if (other instanceof MainActivity || other == activity) {
                    continue;
                }

                other.finish();
            }
        }
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public final void initScreenSize() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            // getSize fills point with the default display's width and height in pixels. If the
            // window manager is null, GlobalState keeps its previous values.
            display.getSize(point);

            GlobalState.screenWidth = point.x;
            GlobalState.screenHeight = point.y;
            // The width is stored in both screenWidth and level, and the height in both
            // screenHeight and SCREEN_HEIGHT. mode gets half the height using integer division, so
            // a 1080×2340 display gives mode 1170 and a height of 2341 also gives 1170.
            GlobalState.level = point.x;
            GlobalState.SCREEN_HEIGHT = point.y;
            GlobalState.mode = point.y / 2;
        }
    }

    /**
     * True only when a running process has this process id and a name equal to the package name.
     * Processes with any other name return false. Without a process list, the process's own name
     * decides (API 28 on); below that it counts as the main process.
     */
    public final boolean isMainProcess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (processInfos == null) {
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.P || getPackageName().equals(getProcessName());
            }
            String packageName = getPackageName();
            int pid = android.os.Process.myPid();

            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.pid == pid && packageName.equals(processInfo.processName)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化活动（页面）列表
        activities = new ArrayList<>();

        // 初始化设置屏幕大小
        initScreenSize();

        // 如果是主进程，则进行配置
        if (isMainProcess()) {
            // Push, platform, login and chat initialisation run in this order, and only in the
            // main process.
            PushRegistry.initPush(this);

            PushRegistry.registerPushService(this);

            Platform.getInstance().init(this);

            LoginHelper.initOneKeyLogin(this);

            ChatHelper.initChatSdk(this);
        }
    }
}
