package com.bradetix.mall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.setting.activity.PrivateAgreementActivity;

import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The README's start command. It plays the host: it starts the backend stand-in on loopback
 * (BackendRule sets mall.server), boots the app from the manifest's launcher intent, answers the
 * permission request as a user who allows it, agrees on the privacy screen, follows each activity
 * the app starts, and prints the activity shown and the visible texts of MainActivity's first tab.
 * The app's files are kept in the directory -Dstart.dir names, so a second run starts where the
 * first one left off.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        String dir = System.getProperty("start.dir");
        Path state = dir != null ? new File(dir).toPath() : Files.createTempDirectory("mall-start");
        copy(state, app.getDataDir().toPath());

        List<Activity> shown = launch();
        Activity last = shown.get(shown.size() - 1);
        assertTrue(last instanceof MainActivity);
        settle();
        StringBuilder out = new StringBuilder();
        for (Activity activity : shown) {
            out.append("activity: ").append(activity.getClass().getName()).append('\n');
        }
        out.append("first tab:\n");
        for (String text : visibleTexts(MainPagerLayout.tabs[0].fragment.getView())) {
            out.append("  ").append(text).append('\n');
        }
        System.out.print(out);

        copy(app.getDataDir().toPath(), state);
    }

    /**
     * Starts the launcher activity and walks on until no further activity is started; returns the
     * activities in the order they were shown.
     */
    public static List<Activity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> shown = new ArrayList<>();
        while (intent != null) {
            Activity activity = start(intent);
            shown.add(activity);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            if (activity instanceof PrivateAgreementActivity) {
                activity.findViewById(R.id.id_agree_btn).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The permission dialog was answered above.
            do {
                intent = shadowOf(app).getNextStartedActivity();
            } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        }
        return shown;
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the app's requests to the stand-in come back and their results reach the screen: runs 2 s
     * of the app's clock, which moves on only while none of its requests is under way (10 s at most),
     * then fails if a window on screen shows a text with no size.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        for (int step = 0; step < 40; ) {
            if (BackendRule.appIsWorking() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                BackendRule.sleep(2);
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                step++;
            }
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.isShown() && root.getWidth() > 0) {
                assertSized(root);
            }
        }
    }

    /**
     * Fails naming each shown text under view that has no size, so a user can't see it. A row
     * that a test builds by itself is first laid out at the screen's width.
     */
    public static void assertSized(View view) {
        if (view.getParent() == null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        List<String> unsized = new ArrayList<>();
        unsized(view, unsized);
        assertTrue("shown with no size: " + unsized, unsized.isEmpty());
    }

    private static void unsized(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && (view.getWidth() == 0 || view.getHeight() == 0)) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unsized(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
