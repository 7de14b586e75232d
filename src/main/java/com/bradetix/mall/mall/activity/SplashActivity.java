/*
 * Entry screen that, where the OS needs runtime grants, requests storage, phone-state and camera
 * permissions, then routes to either the main screen or the privacy agreement screen depending on
 * whether the policy is marked read. Navigation runs as soon as the permission result arrives,
 * whatever was granted, or after a 1.5-second delay when nothing had to be requested. onDestroy
 * clears the handler's pending callbacks so a delayed navigation cannot run after the activity is
 * gone.
 */
package com.bradetix.mall.mall.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.bradetix.mall.MainActivity;
import com.bradetix.mall.setting.activity.PrivateAgreementActivity;

import app.common.PrivacyMarker;
import update.AppChecker;

import java.util.ArrayList;

public class SplashActivity extends FragmentActivity {

    /**
     * Holds this activity as the Context for intents and the privacy marker.
     */
    private Context activity;
    /**
     * Created during construction, so it posts to the main thread's looper.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        activity = this;
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Navigates whatever the grant results, so denied permissions do not block startup.
        navigateNext();
    }

    private void checkPermissions() {
        // Below Android 6.0 permissions are granted at install, so the code goes straight to the
        // delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[0]), 0x007F);
                // Returning here skips the delay; navigation waits for onRequestPermissionsResult.
                return;
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateNext();
            }
        }, 1500L);
    }

    private void navigateNext() {
        PrivacyMarker marker = PrivacyMarker.getInstance(activity);

        if (marker.isPrivacyPolicyRead()) {
            // The update check runs only on the path to the main screen.
            AppChecker.checkAppUpdate(this);
            startActivity(new Intent(activity, MainActivity.class));
            // Both branches finish the splash so Back does not return to it.
            finish();

        } else {
            startActivity(new Intent(activity, PrivateAgreementActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
