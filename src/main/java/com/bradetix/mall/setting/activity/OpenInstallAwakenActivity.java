/*
 * Handles app launches and wake-ups delivered by OpenInstall, then forwards to the main screen
 * after a fixed delay. onCreate sets up an edge-to-edge layout and passes its own launch intent
 * through onNewIntent, which asks OpenInstall for the wake-up data. handleAppData reads that data
 * and opens either MainActivity alone or, when an encrypted route is present, MainActivity with
 * the decrypted route on top. The activity finishes itself once it has forwarded.
 */
package com.bradetix.mall.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.bradetix.mall.MainActivity;
import com.bradetix.mall.entity.JSONObject;

import app.common.AppSettings;
import app.common.CryptoUtil;
import app.common.EmptyChecks;

/**
 * OpenInstall拉起页面
 */
public class OpenInstallAwakenActivity extends FragmentActivity {

    /**
     * Set in onCreate and used by the delayed runnables to build their intents.
     */
    public Context activityContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older versions get the
        // fullscreen layout flag alone.
        if (Build.VERSION.SDK_INT < 23) {// 6.0以下
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {// 6.0以上
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // 设置状态栏的颜色
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Assigned before onNewIntent runs below, because the wake-up handling reads it.
        this.activityContext = this;
        // 首次拉起也带着唤醒参数
        this.onNewIntent(this.getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OpenInstall.getWakeUp(intent, new AppWakeUpAdapter() {
            @Override
            public void onWakeUp(AppData appData) {
                handleAppData(appData);
            }
        });
    }

    /**
     * 异步延迟，跳转到主页面
     * @param handler Handler
     */
    public final void navigateToMainDelayed(Handler handler) {
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent mainIntent = new Intent(activityContext, MainActivity.class) ;
                OpenInstallAwakenActivity.this.startActivity(mainIntent) ;
                OpenInstallAwakenActivity.this.finish() ;
            }
        }, 2000);
    }

    public final void handleAppData(AppData appData) {
        Handler handleButtonTimer = new Handler();

        // An empty payload and a payload without a route both end in the plain delayed navigation.
        JSONObject params = JSONObject.parse(appData.getData());
        if (params.isEmpty()) {
            this.navigateToMainDelayed(handleButtonTimer);

        } else {
            String route = params.getString("route");
            if (EmptyChecks.isStringNotEmpty(route)) {

                handleButtonTimer.postDelayed(new Runnable() {
                    public void run() {
                        Intent mainIntent = new Intent(activityContext, MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // The route is decrypted with a key from AppSettings and a fixed IV; the
                        // result must parse as a URI that some activity handles for ACTION_VIEW.
                        String goodsRoute = CryptoUtil.decryptAes(route, AppSettings.get(activityContext, "route.key"), "1122334455667788");
                        Intent goodsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(goodsRoute));
                        goodsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // startActivities stacks the intents in order, so the route's page opens
                        // on top of MainActivity and Back returns to the main screen.
                        Intent[] intents = {mainIntent, goodsIntent};
                        OpenInstallAwakenActivity.this.startActivities(intents);
                        OpenInstallAwakenActivity.this.finish();
                    }
                }, 2000);

            } else {
                this.navigateToMainDelayed(handleButtonTimer);
            }
        }
    }

}
