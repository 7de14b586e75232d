/*
 * Opens the main screen's "my" tab, and the screens behind it, for a logged-in user. Each test
 * checks what a screen shows and what it starts or sends to the fake backend. Started screens are
 * read from the application's shadow queue. Taps are spaced with Screens.idle so each one gets
 * past the double-tap guard. The coupon and message tests first seed or read the backend's
 * per-user data keyed by the uid saved at login.
 */
package com.bradetix.mall.setting;

import static com.bradetix.mall.mall.Screens.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.AppStart;
import com.bradetix.mall.mall.Screens;
import com.bradetix.mall.MainActivity;
import com.bradetix.mall.R;
import com.bradetix.mall.mall.fragment.MeFragment;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.order.activity.OrderListActivity;
import com.bradetix.mall.setting.activity.AboutAppActivity;
import com.bradetix.mall.setting.activity.CouponListActivity;
import com.bradetix.mall.setting.activity.FeedbackActivity;
import com.bradetix.mall.setting.activity.NoticeMessageActivity;
import com.bradetix.mall.setting.activity.SettingActivity;
import com.bradetix.mall.setting.activity.SystemMessageListActivity;
import com.bradetix.mall.setting.activity.UserEditActivity;
import com.bradetix.mall.setting.activity.WebViewActivity;
import com.bradetix.mall.setting.fragment.CouponListFragment;

import app.coupon.adapter.CouponPagerAdapter;
import app.common.CacheDirs;
import app.common.LoginHelper;
import app.common.SessionUtils;
import backend.BackendRule;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The "my" page and the jobs it opens: settings, feedback, help, coupons and messages. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private int uid;

    @Before
    public void logIn() {
        // The uid keys the backend's coupons, suggestions and messages in the tests below.
        uid = Screens.login(backend, "13800004444").get("uid").getAsInt();
    }

    /** The main screen's "my" tab, with the user info that the main screen loads at start. */
    private MeFragment me() {
        // Tab 4 of the main screen is the "my" fragment.
        return (MeFragment) Screens.tab(Screens.main(), 4);
    }

    @Test
    public void myPageShowsTheUserAndOpensEachEntry() {
        MeFragment me = me();
        assertEquals("用户4444", me.nicknameView.getText().toString());
        int[] entries = {R.id.settingLayout, R.id.couponView, R.id.feedbackIcon, R.id.messageIcon, R.id.avatarView, R.id.allOrderView, R.id.helpIcon};
        Class<?>[] screens = {SettingActivity.class, CouponListActivity.class, FeedbackActivity.class, NoticeMessageActivity.class,
                UserEditActivity.class, OrderListActivity.class, WebViewActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // A second between taps gets past the double-tap guard.
            Screens.idle(1000);
            me.getView().findViewById(entries[i]).performClick();
            // peek leaves the intent queued, and every start except the last is taken off, so the
            // help page's start is still there for Screens.next.
            Intent next = shadowOf(app).peekNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i < entries.length - 1) shadowOf(app).getNextStartedActivity();
        }
        // The help page goes out with the user's session
        WebView web = Screens.next(WebViewActivity.class).webView;
        assertEquals("https://api.example/admin/open/help/index.html", shadowOf(web).getLastLoadedUrl());
        String cookie = shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie");
        // The iv is read back from the cookie itself and the session cookie is computed again with
        // it; the header must match the whole value.
        String iv = cookie.substring(cookie.indexOf("&iv=") + 4);
        assertEquals("sessionId=" + SessionUtils.getSessionCookie(app, iv) + "&iv=" + iv, cookie);
    }

    private static void write(File file, int bytes) throws IOException {
        // Creates any missing parent folders first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
    }

    @Test
    public void settingsShowVersionAndCacheClearTheCacheOpenTheTermsAndLogOut() throws IOException {
        // the cache is the direct files of the image, download and Glide folders: 1.5 MB in all
        File image = new File(CacheDirs.getImagesDir(app), "a.jpg");
        write(image, 1024 * 1024);
        write(new File(CacheDirs.getDownloadDir(app), "b.apk"), 256 * 1024);
        write(new File(app.getCacheDir(), "image_manager_disk_cache/c.0"), 256 * 1024);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("版本 1.0", settings.versionText.getText().toString());
        // 1024 KB + 256 KB + 256 KB = 1536 KB, shown as 1.5M.
        assertEquals("1.5M", settings.cacheText.getText().toString());

        // Tapping the cache size asks to clear it, behind a confirm alert.
        settings.cacheText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings.alert.confirmButton.performClick();
        assertFalse(image.exists());
        // After clearing, the size is worked out again and comes to 0M.
        assertEquals("0M", settings.cacheText.getText().toString());

        Screens.idle(1000);
        // Tapping the version opens the about screen, whose service link opens the terms page.
        settings.versionText.performClick();
        AboutAppActivity about = Screens.next(AboutAppActivity.class);
        about.findViewById(R.id.tv_service).performClick();
        WebView terms = Screens.next(WebViewActivity.class).webView;
        assertEquals("https://mall.example/admin/open/service.html", shadowOf(terms).getLastLoadedUrl());

        Screens.idle(1000);
        settings.findViewById(R.id.logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings.alert.confirmButton.performClick();
        // Logging out clears the login state and closes the settings screen.
        assertFalse(LoginHelper.isLoggedIn(app));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity feedback = screen.get();
        // With empty input the screen refuses with a toast.
        feedback.findViewById(R.id.confirm).performClick();
        assertEquals("请输入意见内容", lastToast());
        feedback.feedbackInput.setText("希望增加夜间模式");
        Screens.idle(1000);
        feedback.findViewById(R.id.confirm).performClick();
        // The success note is shown as an "Alert" fragment once the backend has accepted the text.
        BackendRule.waitFor(() -> feedback.getSupportFragmentManager().findFragmentByTag("Alert") != null);
        assertEquals(List.of("希望增加夜间模式"), backend.server.misc.suggestions.get(uid));
        // the success note closes itself, and the screen with it, also once the user has left the app
        screen.pause().stop();
        // Three seconds of looper time let the note's timed close run while the screen is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void couponListShowsUnusedUsedAndExpiredTabs() {
        // A mutable copy of the sent coupons, claimed as owned; the second coupon gets flag 1 and
        // the third flag 2, and the first has no flag.
        List<JsonObject> owned = new ArrayList<>(backend.server.coupons.sent.remove(uid));
        owned.get(1).addProperty("flag", 1);
        owned.get(2).addProperty("flag", 2);
        backend.server.coupons.owned.put(uid, owned);
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        ViewPager pager = coupons.findViewById(R.id.coupon);
        CouponPagerAdapter tabs = (CouponPagerAdapter) pager.getAdapter();
        // Tab i shows only coupon i: the unflagged one first, then the one with flag 1, then the
        // one with flag 2.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            AppStart.settle();
            CouponListFragment page = (CouponListFragment) tabs.getItem(i);
            assertEquals(1, page.adapter.getItemCount());
            // Row 0 is built and bound by hand, and its name is compared with the coupon's.
            RecyclerView.ViewHolder row = page.adapter.createViewHolder(page.listView, 0);
            page.adapter.bindViewHolder(row, 0);
            assertEquals(owned.get(i).get("name").getAsString(), ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
    }

    @Test
    public void systemMessagesAreListedNewestFirstAndOpenTheirLinks() {
        // Opens the main screen before the notices screen, whose system item then shows the unread
        // badge.
        me();
        NoticeMessageActivity notices = Robolectric.buildActivity(NoticeMessageActivity.class).setup().get();
        assertEquals(View.VISIBLE, notices.systemNoticeItem.badgeView.getVisibility());
        notices.systemNoticeItem.performClick();
        SystemMessageListActivity list = Screens.next(SystemMessageListActivity.class);
        // There are three system messages, with the newest first.
        assertEquals(3, list.messageAdapter.getItemCount());
        assertEquals("服务升级通知", list.messageAdapter.timedItems.get(0).getName());
        // Opening the list marks every message as read in the backend.
        assertTrue(backend.server.messages.unread(uid).isEmpty());

        RecyclerView.ViewHolder row = list.messageAdapter.createViewHolder(list.recyclerView, 0);
        // Row 1 is bound into the single holder and tapped; its link opens as a view intent with
        // that message's product link as data.
        list.messageAdapter.bindViewHolder(row, 1);
        row.itemView.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("mallapp://goods/detail?productId=3", open.getDataString());
    }
}
