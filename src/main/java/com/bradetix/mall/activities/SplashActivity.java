/*
 * Launch screen that decides between the privacy agreement and going straight to MainActivity.
 * When the agreed flag is already stored, MainActivity opens after one second. Otherwise
 * PrivateAgreement is shown after 200 ms with this activity as its listener. An "OK" answer stores
 * the agreement and opens the main screen after 200 ms, and any other answer finishes the
 * activity. All delayed work goes through mainHandler, which onDestroy clears so that no callback
 * runs after destruction.
 */
package com.bradetix.mall.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.shop.core.display.ScreenSize;
import app.shop.core.listeners.AddressSelectListener;
import app.shop.core.utils.LoginState;
import app.shop.core.utils.Navigator;
import app.shop.core.utils.StatusBar;

import com.bradetix.mall.dialogs.PrivateAgreement;

public class SplashActivity extends AppCompatActivity implements AddressSelectListener {

    public PrivateAgreement privateAgreement = null;
    public Context context;
    /**
     * Created during construction on the main thread, so the no-argument Handler posts to the main
     * looper.
     */
    private final Handler mainHandler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        if (LoginState.get(this).isAgreed()) {
            // 已经同意隐私协议，延迟一秒
            delayGoToMain();
        } else {
            // 先显示隐私对话框
            showPrivacyDialogDelayed();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission result leads to the main screen, whatever was granted.
        delayGoToMain();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            View contentView = findViewById(android.R.id.content);
            // Runs each time the window gains focus; the stored height adds the status bar height
            // to the content height, in the first slot of the shared ScreenSize arrays.
            ScreenSize.height[0] = contentView.getHeight() + StatusBar.getHeight(this);
            ScreenSize.width[0] = contentView.getWidth();
        }
    }

    @Override
    public void onAgreementResult(String button) {
        // Only the exact string "OK" counts as agreement.
        if ("OK".equals(button)) {
            mainHandler.postDelayed(this::goToMainAfterLogin, 200L);
        } else {
            finish();
        }
    }

    // 延迟前往主页面
    public final void delayGoToMain() {
        mainHandler.postDelayed(this::goToMain, 1000L);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending post, including navigation and showing the dialog.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 延迟显示隐私对话框
    public final void showPrivacyDialogDelayed() {
        SplashActivity context = this;
        // The activity is captured in a local variable for the lambda, which passes it on as the
        // dialog's listener.
        mainHandler.postDelayed(() -> showPrivacyDialog(context), 200L);
    }

    // 前往MainActivity
    private void goToMain() {
        Navigator.start(context, MainActivity.class);
        finish();
    }

    // 同意隐私协议后前往MainActivity
    private void goToMainAfterLogin() {
        // The flag is stored before navigating, so the next launch takes the one-second path
        // without the dialog.
        LoginState.get(context).setAgreed();
        Navigator.start(context, MainActivity.class);
        finish();
    }

    // 显示隐私对话框
    private void showPrivacyDialog(SplashActivity context) {
        if (privateAgreement == null) {
            privateAgreement = new PrivateAgreement();
        }
        // The listener is set again on each show, even when the dialog instance is reused.
        privateAgreement.setListener(context);
        privateAgreement.show(this.getSupportFragmentManager());
    }

}
