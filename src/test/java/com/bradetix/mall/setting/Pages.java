package com.bradetix.mall.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bradetix.mall.AppStart;
import com.bradetix.mall.setting.activity.LoginActivity;

import app.common.LoginHelper;
import backend.BackendRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Steps of the "my" page's jobs, taken as a user takes them: log in, follow the screens the app starts. */
final class Pages {
    private Pages() {
    }

    /** Logs in on the login screen with the code the stand-in sent. */
    static void login(BackendRule backend, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phoneInput.setText(phone);
        login.agreeCheckBox.setChecked(true);
        login.sendCodeView.performClick();
        BackendRule.waitFor(() -> backend.server.accounts.smsCodes.containsKey(phone));
        login.codeInput.setText(backend.server.accounts.smsCodes.get(phone));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.loginButton.performClick();
        BackendRule.waitFor(() -> LoginHelper.isLoggedIn(login));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Starts the activity the app asked for last (it must be of this type) and lets its requests come back. */
    static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", the app started " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        AppStart.settle();
        return controller;
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
