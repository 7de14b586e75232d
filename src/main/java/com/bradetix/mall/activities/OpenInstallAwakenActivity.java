/*
 * Acts as the entry point for OpenInstall wake-ups: the SDK reads the launch or new intent and
 * reports the AppData it carries. After a 1.2 second delay the data is parsed as JSON and the user
 * is sent to MainActivity, with the deep link in its "route" field stacked on top when present,
 * and this activity finishes. The activity also records the content area size into the shared
 * ScreenSize arrays once its window has focus.
 */
package com.bradetix.mall.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import shop.common.core.config.ScreenSize;
import shop.common.core.utils.JsonUtils;
import shop.common.core.utils.Navigator;
import shop.common.core.utils.StatusBar;
import shop.common.core.utils.StringUtils;
import shop.common.core.utils.UrlUtil;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONObject;

/**
 * Routing starts when the launch intent reaches onCreate or a new intent reaches onNewIntent.
 */
public class OpenInstallAwakenActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenInstall.getWakeUp(getIntent(), new AppWakeUpAdapter() {
            @Override
            public void onWakeUp(AppData appData) {
                OpenInstallAwakenActivity.dispatchWakeUp(OpenInstallAwakenActivity.this, appData);
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OpenInstall.getWakeUp(intent, new AppWakeUpAdapter() {
            @Override
            public void onWakeUp(AppData appData) {
                OpenInstallAwakenActivity.dispatchWakeUp(OpenInstallAwakenActivity.this, appData);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes are read only once the window has focus, when the content view has been laid out;
        // earlier the view would report zero.
        if (hasFocus) {
            View contentView = findViewById(android.R.id.content);
            int statusBarHeight = StatusBar.getStatusBarHeight(this);
            // The stored height adds the status bar to the content height, so a 2000 pixel content
            // area under an 80 pixel bar is recorded as 2080.
            ScreenSize.height[0] = contentView.getHeight() + statusBarHeight;
            ScreenSize.width[0] = contentView.getWidth();
        }
    }

    /**
     * Static forwarder so the anonymous SDK listeners can reach the instance method.
     */
    public static void dispatchWakeUp(OpenInstallAwakenActivity self, AppData appData) {
        self.handleAppData(appData);
    }

    public final void handleAppData(AppData appData) {
        // The no-argument Handler posts to the looper of the calling thread.
        Handler handler = new Handler();
        // The data string is read at once so only the string, not the AppData, is carried into the
        // delayed task.
        String data = appData.getData();

        handler.postDelayed(() -> routeAfterWakeUp(data), 1200);
    }

    // Opens the main screen, then the deep link carried in the "route" field if there is one
    private void routeAfterWakeUp(String s) {
        // The "route" value is read from the parsed object; when it is missing or empty the plain
        // main screen is opened.
        JSONObject jsonObject1 = JsonUtils.parseObject(s);
        String route = JsonUtils.getString(jsonObject1, "route");
        if (StringUtils.isEmpty(route)) {
            Navigator.navigate(context, MainActivity.class);
            finish();
        } else {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent subIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlUtil.normalize(route)));
            subIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // startActivities builds a back stack with MainActivity below the deep link screen, so
            // backing out of the link lands on the main screen instead of leaving the app.
            startActivities(new Intent[]{mainIntent, subIntent});
            // Both branches finish this activity so it does not stay in the back stack after
            // routing.
            finish();
        }
    }
}
