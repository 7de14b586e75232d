/*
 * Tests jobs tied to the signed-in user: the profile refresh on resume, the push id sent with the
 * user info, a failed vendor push registration, the support chat from a product page, and a
 * wake-up link. Most tests sign in with Screens.login, open MainActivity, and wait until
 * UserDataStore holds the fetched profile. Tests then change or read the server's copy of the
 * user, keyed by uid in backend.server.users, to see what the app shows or has sent.
 */
package com.bradetix.mall;

import static com.bradetix.mall.mall.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bradetix.mall.mall.Screens;
import com.bradetix.mall.mall.activity.ProductDetailActivity;
import com.bradetix.mall.mall.fragment.MeFragment;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.setting.activity.OpenInstallAwakenActivity;
import com.em.ui.activity.EMChatActivity;
import com.google.gson.JsonObject;
import com.hyphenate.chat.Message;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.common.AppSettings;
import app.common.CryptoUtil;
import app.common.LoginHelper;
import app.common.PushRegistry;
import app.db.UserDataStore;
import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

/** The user-info refresh, push registration, customer-service chat and OpenInstall wake-up. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The wait ends once the stored phone is non-empty, meaning the user info has come back from
     * the server. The returned JsonObject is the server's record, which tests may edit.
     */
    private JsonObject loginAndOpenMain() {
        Screens.login(backend, "13800008888");
        Robolectric.buildActivity(MainActivity.class).setup();
        BackendRule.waitFor(() -> !UserDataStore.load(app).getPhone().isEmpty());
        return backend.server.users.get(UserDataStore.load(app).getUid());
    }

    @Test
    public void mainScreenRefreshesTheUserOnResumeAndDropsALostSession() {
        JsonObject user = loginAndOpenMain();
        // A second MainActivity is built here, so the test drives a screen whose controller it
        // holds and can pause and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Tab 4 holds the MeFragment, read from the static MainPagerLayout.tabs after the looper
        // runs the switch.
        main.get().tabLayout.tabs.get(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MeFragment me = (MeFragment) MainPagerLayout.tabs[4].fragment;
        // The expected nickname ends in 8888, the last four digits of the phone used to sign in.
        assertEquals("用户8888", me.nicknameView.getText().toString());

        // Only the server's record changes here. The new name can reach the screen only through
        // the refresh that pause and resume trigger.
        user.addProperty("nickname", "换了名字");
        main.pause().resume();
        BackendRule.waitFor(() -> "换了名字".equals(me.nicknameView.getText().toString()));

        // Clearing the server's sessions makes the app's stored session unknown there. On the next
        // resume the app must show the logged-out prompt, drop the login and reset the stored uid
        // to 0.
        backend.server.sessions.clear();
        main.pause().resume();
        BackendRule.waitFor(() -> "请先登录或注册".equals(me.nicknameView.getText().toString()));
        assertFalse(LoginHelper.isLoggedIn(app));
        assertEquals(0, UserDataStore.load(app).getUid());
    }

    @Test
    public void pushRegIdOfTheDeviceVendorGoesWithTheUserInfo() {
        // The brand is set before initPush, so push setup sees this device brand.
        ShadowBuild.setBrand("Xiaomi");
        PushRegistry.initPush(app);
        PushRegistry.registerPushService(app);
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject user = loginAndOpenMain();
        // The id the vendor client reports must equal the regId the server received with the user
        // info.
        assertEquals(MiPushClient.getRegId(app), user.get("regId").getAsString());
    }

    /** A failed registration with the vendor's push service is ignored; no id is kept. */
    @Test
    public void failedMiPushRegistrationIsIgnored() {
        // setPackage limits the broadcast to this app's receiver. The command "register" with a
        // non-success result code acts as a failed registration.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra("command", "register").putExtra("resultCode", 70000001L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", app.getSharedPreferences(PushRegistry.PREFS, Context.MODE_PRIVATE).getString(PushRegistry.KEY_REG_ID, ""));
    }

    @Test
    public void serviceButtonOfAProductOpensTheChatWithTheProductCard() {
        loginAndOpenMain();
        Intent intent = new Intent(app, ProductDetailActivity.class).putExtra("id", 1);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // The product data loads asynchronously, and the service button is clicked only after it
        // has arrived.
        BackendRule.waitFor(() -> detail.productData != null);
        detail.findViewById(R.id.btn_service).performClick();

        EMChatActivity chat = next(EMChatActivity.class);
        // The product card is the last message in the chat adapter, and its visitor track must
        // carry the same title as the product data.
        Message card = chat.adapter.getItem(chat.adapter.getCount() - 1);
        String title = detail.productData.getJSONObject("product").getString("title");
        assertEquals(title, card.getVisitorTrack().getTitle());
    }

    @Test
    public void wakeUpLinkOpensMainThenTheProductItRoutesTo() {
        // The route is encrypted with CryptoUtil.encryptAes under the app's route.key setting, in
        // the form the wake-up link carries it.
        String route = CryptoUtil.encryptAes("mallapp://goods/detail?productId=2", AppSettings.get(app, "route.key"), "1122334455667788");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mallapp://openinstall?route=" + route));
        link.setComponent(link.resolveActivity(app.getPackageManager()));
        assertEquals(OpenInstallAwakenActivity.class.getName(), link.getComponent().getClassName());

        Robolectric.buildActivity(OpenInstallAwakenActivity.class, link).setup();
        // Two seconds of the app's clock are run, so starts the wake-up screen posts with a delay
        // have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Started together, main screen first (the host hands the last one out first).
        Intent goods = shadowOf(app).getNextStartedActivity();
        // The second entry taken from the queue is MainActivity, the first one started.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ProductDetailActivity.class.getName(), goods.resolveActivity(app.getPackageManager()).getClassName());
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, goods).setup().get();
        // The productId 2 in the decrypted route must reach the product screen.
        assertEquals(2, detail.productId);
    }
}
