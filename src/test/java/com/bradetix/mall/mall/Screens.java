package com.bradetix.mall.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetix.mall.AppStart;
import com.bradetix.mall.MainActivity;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.setting.activity.LoginActivity;

import backend.BackendRule;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Walks the program's screens as a user does: from the launcher, by the intents the app starts. */
public final class Screens {
    private Screens() {
    }

    public static MainActivity main() {
        List<Activity> shown = AppStart.launch();
        AppStart.settle();
        return (MainActivity) shown.get(shown.size() - 1);
    }

    /** Opens tab i of the main screen and lets its requests come back. */
    public static Fragment tab(MainActivity main, int i) {
        main.tabLayout.tabs.get(i).performClick();
        AppStart.settle();
        return MainPagerLayout.tabs[i].fragment;
    }

    /** The child fragment of this class that parent shows. */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + parent);
    }

    /** Starts the activity the app asked for last (it must be one) and lets its requests come back. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", the app started " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppStart.settle();
        return activity;
    }

    /** Logs in on the login screen with the code the stand-in sent; returns the server's user. */
    public static JsonObject login(BackendRule backend, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phoneInput.setText(phone);
        login.agreeCheckBox.setChecked(true);
        login.sendCodeView.performClick();
        BackendRule.waitFor(() -> backend.server.accounts.smsCodes.containsKey(phone));
        login.codeInput.setText(backend.server.accounts.smsCodes.get(phone));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.loginButton.performClick();
        // the screen closes once it has kept the login's answer
        BackendRule.waitFor(login::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return backend.server.users.get(backend.server.sessions.values().iterator().next());
    }

    /** The text of the last toast shown, or null. */
    public static String lastToast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The product titles a list shows, in order. */
    static String titles(View list) {
        return AppStart.visibleTexts(list).stream().filter(t -> !t.startsWith("¥") && !t.startsWith("销量") && !t.startsWith("新人"))
                .collect(java.util.stream.Collectors.joining("|"));
    }

    static String texts(View view) {
        return String.join("|", AppStart.visibleTexts(view));
    }

    /** Taps the view that shows this text, or the nearest parent of it that takes taps (or its list row). */
    static void tap(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        AppStart.settle();
    }

    /** The first view under root that shows exactly this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
