/*
 * Exercises the commission centre against the commission books BackendRule keeps per uid. It
 * covers the VIP web page and its JavaScript bridge, the withdrawal form's client rules, a server
 * refusal, the record list and the detail tabs. Each test first calls logIn, which seeds a user
 * and a session on the server and saves the session id locally. The helpers build screens, wait
 * for the withdrawal form's content to show, and fill its four inputs. One helper calls
 * validateAndConfirm directly to read the toast it raises. Assertions check both the views and the
 * server's books, which some tests edit to change the balance.
 */
package com.bradetix.mall.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.AppStart;
import com.bradetix.mall.R;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.mall.fragment.VIPFragment;
import com.bradetix.mall.util.Platform;
import com.bradetix.mall.vip.activity.WithdrawalActivity;
import com.bradetix.mall.vip.activity.WithdrawalDetailActivity;
import com.bradetix.mall.vip.activity.WithdrawalRecordListActivity;
import com.bradetix.mall.vip.fragment.AccumulativeFragment;
import com.bradetix.mall.vip.fragment.InTransitFragment;
import com.bradetix.mall.vip.fragment.InvitedFriendFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.common.AppSettings;
import app.common.CryptoUtil;
import app.common.SessionUtils;
import app.vip.adapter.TabAdapter;
import backend.BackendRule;
import backend.Commission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The commission centre: VIPFragment in a host activity, its bridge, and the vip screens. */
@RunWith(RobolectricTestRunner.class)
public class CommissionTest {
    /**
     * The uid shared by the seeded user, its session and its commission book. The book already
     * exists, and figures such as ¥125.1 below come from its default content.
     */
    private static final int UID = 1001;

    @Rule
    public final BackendRule backend = new BackendRule();

    /** A user with a session on the stand-in, kept by the app as a login keeps it. */
    private void logIn() {
        // The user record holds only uid, and sessions maps the id vip-session to it, so requests
        // carrying that session resolve to UID.
        JsonObject user = new JsonObject();
        user.addProperty("uid", UID);
        backend.server.users.put(UID, user);
        backend.server.sessions.put("vip-session", UID);
        SessionUtils.saveSessionId(RuntimeEnvironment.getApplication(), "vip-session");
    }

    private static <T extends Activity> T start(Class<T> type) {
        // Builds the activity from an explicit intent and runs the full setup lifecycle before
        // returning it.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static void idle() {
        // Runs queued main-looper tasks, such as pending dialog shows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonArray withdrawals() {
        // The withdrawals array of UID's book. Tests count it and add entries to it to change the
        // balance.
        return backend.server.commission.books.get(UID).getAsJsonArray("withdrawals");
    }

    private static WithdrawalActivity loadedWithdrawal() {
        WithdrawalActivity screen = start(WithdrawalActivity.class);
        // The content view becomes visible only once the form's data has loaded, so checks made
        // before that would see empty views.
        BackendRule.waitFor(() -> screen.contentView.getVisibility() == View.VISIBLE);
        return screen;
    }

    private static void fill(WithdrawalActivity screen, String amount, String account, String confirm, String name) {
        screen.amountInput.setText(amount);
        screen.accountInput.setText(account);
        screen.confirmAccountInput.setText(confirm);
        screen.realNameInput.setText(name);
    }

    private static Alert shownAlert(WithdrawalActivity screen) {
        // Finds the dialog shown under the tag Alert, which is how the result alert of a
        // submission is reached; it is null while none is shown.
        return (Alert) screen.getSupportFragmentManager().findFragmentByTag("Alert");
    }

    private static String submitForToast(WithdrawalActivity screen) {
        // Resetting first means getLatestToast returns only the toast raised by this validation.
        ShadowToast.reset();
        screen.validateAndConfirm();
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void vipPageLoadsWithTheSessionAndItsBridgeOpensTheCommissionScreens() {
        logIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VIPFragment vip = new VIPFragment();
        // commitNow attaches the fragment synchronously, so its WebView has loaded the page before
        // the checks.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, vip).commitNow();

        ShadowWebView web = shadowOf(vip.webView);
        assertEquals("https://shop.example/LuxuryAdmin/open/vip/main.html", web.getLastLoadedUrl());
        String cookie = web.getLastAdditionalHttpHeaders().get("Cookie");
        // The Cookie header ends with sessionId=<ciphertext>&iv=<iv>. The iv is everything after
        // &iv= (4 characters skipped), and the ciphertext runs from after the last sessionId= (10
        // characters) up to &iv=. Decrypting with the session.key setting must give back the saved
        // session id.
        String iv = cookie.substring(cookie.indexOf("&iv=") + 4);
        String sealed = cookie.substring(cookie.lastIndexOf("sessionId=") + 10, cookie.indexOf("&iv="));
        assertEquals("vip-session", CryptoUtil.decryptAes(sealed, AppSettings.get(host, "session.key"), iv));

        // The bridge is registered on the WebView under the name android.
        VIPFragment.JsBridge bridge = (VIPFragment.JsBridge) web.getJavascriptInterface("android");
        // Each call starts one screen. Given the newest-first order, tiQuJiluApp opens the record
        // list, lookDetail the detail screen and keTiXianApp the withdrawal form.
        bridge.tiQuJiluApp();
        bridge.lookDetail();
        bridge.keTiXianApp();
        // Robolectric hands the started intents back newest first.
        for (Class<?> screen : new Class<?>[]{WithdrawalActivity.class, WithdrawalDetailActivity.class, WithdrawalRecordListActivity.class}) {
            assertEquals(screen.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }

        bridge.toInviteApp("邀请好友", "一起来逛", "https://shop.example/invite?uid=1001");
        idle();
        // The share dialog's first option passes the invite link to Platform, which keeps it as
        // webpageUrl.
        vip.shareDialog.firstOptionView.performClick();
        assertEquals("https://shop.example/invite?uid=1001", Platform.getInstance().webpageUrl);

        bridge.createPosterApp("/poster/bg.png", "我的海报", "扫码一起逛", "/poster/logo.png", "/poster/qr.png");
        idle();
        assertEquals("我的海报", vip.posterDialog.titleText.getText().toString());
        // Clearing the bitmap means the check below sees only the one this share hands over.
        Platform.getInstance().setBitmap(null);
        vip.posterDialog.getView().findViewById(R.id.share_image).performClick();
        idle();
        Bitmap shared = Platform.getInstance().bitmap;
        // After sharing, the bitmap handed to Platform is recycled and the poster dialog is
        // dismissed.
        assertTrue(shared != null && shared.isRecycled());
        assertFalse(vip.posterDialog.isAdded());
    }

    @Test
    public void withdrawalIsSubmittedInWholeStepsAndListedInTheRecords() {
        logIn();
        WithdrawalActivity screen = loadedWithdrawal();
        assertEquals("提示：50元起提/50元整数倍起提", screen.rulesView.getText().toString());
        assertEquals("¥125.1", screen.balanceView.getText().toString());
        assertFalse(screen.submitButton.isEnabled());
        // 120 is not a multiple of 50, so the confirm alert warns about the remainder. The server
        // then records 100, the largest multiple of 50 not above 120, leaving 125.1 − 100 = 25.1.
        fill(screen, "120", "pay@example.com", "pay@example.com", "林一");
        assertTrue(screen.submitButton.isEnabled());
        screen.submitButton.performClick();
        idle();
        assertEquals("您输入的金额非50整数倍，继续提现将保留零头余额，您确定提交吗？", screen.alert.messageView.getText().toString());
        screen.alert.confirmButton.performClick();
        BackendRule.waitFor(() -> withdrawals().size() == 1);
        assertEquals(100, withdrawals().get(0).getAsJsonObject().get("amount").getAsDouble(), 0);
        // A success alert appears, and three seconds later the form has finished.
        BackendRule.waitFor(() -> shownAlert(screen) != null && shownAlert(screen).model == Alert.Model.Success);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
        assertEquals(25.1, Commission.balance(backend.server.commission.books.get(UID)), 0.001);

        WithdrawalRecordListActivity records = start(WithdrawalRecordListActivity.class);
        BackendRule.waitFor(() -> records.adapter.getItemCount() == 1);
        // 100 ms of looper time lets the list lay out before its visible texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String texts = AppStart.visibleTexts(records.findViewById(R.id.list_container)).toString();
        // The row joins account and real name with an ideographic space (U+3000), followed by the
        // status and the amount. The whole text is the failure message.
        assertTrue(texts, texts.contains("支付宝：pay@example.com\u3000林一") && texts.contains("未到账") && texts.contains("¥100"));
        // A new withdrawal form pre-fills the account used last.
        assertEquals("pay@example.com", start(WithdrawalActivity.class).accountInput.getText().toString());
    }

    @Test
    public void withdrawalRulesStopAWrongAmountOrAccountBeforeAnyRequest() {
        logIn();
        WithdrawalActivity screen = loadedWithdrawal();
        // An empty real name keeps submit disabled even with a valid amount.
        fill(screen, "100", "pay@example.com", "pay@example.com", "");
        assertFalse(screen.submitButton.isEnabled());
        // 150 is above the 125.1 available.
        fill(screen, "150", "pay@example.com", "pay@example.com", "林一");
        assertEquals("不能大于最大金额", submitForToast(screen));
        // 30 is below the 50 minimum.
        fill(screen, "30", "pay@example.com", "pay@example.com", "林一");
        assertEquals("金额50元起提", submitForToast(screen));
        // The account and its confirmation differ in their last part.
        fill(screen, "100", "pay@example.com", "pay@example.cn", "林一");
        assertEquals("两次输入支付宝账户不一致", submitForToast(screen));

        // A withdrawal of 100 added on the server leaves 25.1 available. A fresh form then refuses
        // even 50, with a message about the available amount rather than the entry.
        JsonObject withdrawn = new JsonObject();
        withdrawn.addProperty("amount", 100);
        withdrawals().add(withdrawn);
        WithdrawalActivity under = loadedWithdrawal();
        fill(under, "50", "pay@example.com", "pay@example.com", "林一");
        assertEquals("可提现金额50起提", submitForToast(under));

        // Emptying both earnings and withdrawals makes the balance zero, which has its own
        // message.
        backend.server.commission.books.get(UID).add("earnings", new JsonArray());
        backend.server.commission.books.get(UID).add("withdrawals", new JsonArray());
        WithdrawalActivity empty = loadedWithdrawal();
        fill(empty, "50", "pay@example.com", "pay@example.com", "林一");
        assertEquals("可提现金额为0", submitForToast(empty));
        // None of the refused entries reached the confirm alert, so none of them sent a request.
        assertTrue(screen.alert == null && under.alert == null && empty.alert == null);
    }

    @Test
    public void aWithdrawalTheServerRefusesShowsItsMessageAndKeepsTheScreen() {
        logIn();
        WithdrawalActivity screen = loadedWithdrawal();
        // The form keeps the balance it loaded before this 100 was added, so its own checks pass.
        // The server then refuses, and only the added entry remains in withdrawals.
        JsonObject elsewhere = new JsonObject();
        elsewhere.addProperty("amount", 100);
        withdrawals().add(elsewhere);
        fill(screen, "100", "pay@example.com", "pay@example.com", "林一");
        screen.submitButton.performClick();
        idle();
        screen.alert.confirmButton.performClick();
        BackendRule.waitFor(() -> shownAlert(screen) != null && shownAlert(screen).model == Alert.Model.Error);
        assertFalse(screen.isFinishing());
        assertEquals(1, withdrawals().size());
    }

    @Test
    public void detailTabsShowTheTotalsAndOpenTheIndirectLists() {
        logIn();
        WithdrawalDetailActivity detail = start(WithdrawalDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.fragment_pager);
        TabAdapter tabs = (TabAdapter) pager.getAdapter();

        InTransitFragment inTransit = (InTransitFragment) tabs.getItem(0);
        // The in-transit tab lists 4 entries that total ¥17.2.
        BackendRule.waitFor(() -> inTransit.adapter.getCount() == 4);
        assertEquals("¥17.2", inTransit.totalAmountView.getText().toString());
        // Removing earning index 2 and refreshing drops the list to 3, so this tab is rebuilt from
        // the earnings array. autoRefresh returns true when a refresh starts.
        backend.server.commission.books.get(UID).getAsJsonArray("earnings").remove(2);
        assertTrue(inTransit.refreshLayout.autoRefresh());
        BackendRule.waitFor(() -> inTransit.adapter.getCount() == 3);

        pager.setCurrentItem(1);
        idle();
        AccumulativeFragment earned = (AccumulativeFragment) tabs.getItem(1);
        BackendRule.waitFor(() -> earned.adapter.getCount() == 3);
        // Lets pending work finish so the totals are bound before they are read.
        AppStart.settle();
        assertEquals("¥125.1", earned.totalAmountView.getText().toString());
        // Direct 101.5 plus indirect 23.6 gives the 125.1 total, the same figure the withdrawal
        // form shows.
        assertEquals("直接收益总和：¥101.5　　间接收益综合：¥23.6", earned.summaryView.getText().toString());
        ListView list = earned.getView().findViewById(R.id.listView);
        ((ViewGroup) earned.adapter.getView(0, null, list)).getChildAt(3).performClick();
        idle();
        BackendRule.waitFor(() -> earned.indirectDialog.adapter != null && earned.indirectDialog.adapter.getCount() == 2);

        pager.setCurrentItem(2);
        idle();
        InvitedFriendFragment friends = (InvitedFriendFragment) tabs.getItem(2);
        BackendRule.waitFor(() -> friends.adapter.getCount() == 3);
        // The total reads 6 people while the list holds 3 rows.
        assertEquals("6人", friends.totalFriendsView.getText().toString());
        // The earned tab's ListView is reused only as the parent for building the first friend
        // row.
        friends.adapter.getView(0, null, list).findViewById(R.id.click_target).performClick();
        idle();
        BackendRule.waitFor(() -> friends.friendDialog.adapter != null && friends.friendDialog.adapter.getCount() == 2);
        assertNotNull(friends.friendDialog.getView());
    }
}
