package com.bradetix.mall.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bradetix.mall.AppStart;
import com.bradetix.mall.mall.Screens;

import backend.BackendRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps of the "my" page's jobs, taken as a user takes them: log in, follow the screens the app starts. */
final class Pages {
    private Pages() {
    }

    /** Logs in through the login screen (Screens.login); returns the user's uid. */
    static int login(BackendRule backend, String phone) {
        return Screens.login(backend, phone).get("uid").getAsInt();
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
}
