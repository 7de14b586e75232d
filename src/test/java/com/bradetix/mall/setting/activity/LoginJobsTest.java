/*
 * Covers three login paths against the BackendRule server: a guest's code login from the My tab, a
 * WeChat login by a new user who must bind a phone, and the input rules of code login. Each test
 * builds its screens with Robolectric, drives the views directly, and reads the SMS code the
 * server generated from smsCodes. It waits with BackendRule.waitFor because results arrive
 * asynchronously. Success is checked in the UI, in the server's user record, and in the local
 * state read through UserDataStore and LoginHelper.
 */
package com.bradetix.mall.setting.activity;

import static com.bradetix.mall.mall.Screens.lastToast;
import static com.bradetix.mall.mall.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bradetix.mall.MainActivity;
import com.bradetix.mall.R;
import com.bradetix.mall.mall.Screens;
import com.bradetix.mall.mall.fragment.MeFragment;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.common.LoginHelper;
import app.db.UserDataStore;
import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Login by SMS code, WeChat login and bind phone, one-key login, and the login rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * A fresh backend for each test, since JUnit creates a new test instance per method.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void guestOnTheMyPageLogsInByCodeThroughTheOneKeyFallback() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Tab index 4 holds MeFragment, as the cast of MainPagerLayout.tabs[4].fragment below
        // requires.
        main.get().tabLayout.tabs.get(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MeFragment me = (MeFragment) MainPagerLayout.tabs[4].fragment;
        // With no session, the nickname view shows the login prompt.
        assertEquals("请先登录或注册", me.nicknameView.getText().toString());

        // The one-key stand-in reports no carrier login, so the app opens its code login screen.
        me.avatarView.performClick();
        LoginActivity login = next(LoginActivity.class);
        login.phoneInput.setText("13800002222");
        login.agreeCheckBox.setChecked(true);
        login.sendCodeView.performClick();
        BackendRule.waitFor(() -> backend.server.accounts.smsCodes.containsKey("13800002222"));
        login.codeInput.setText(backend.server.accounts.smsCodes.get("13800002222"));
        Screens.idle(1000);
        login.loginButton.performClick();
        // The login screen finishing marks a successful code login.
        BackendRule.waitFor(login::isFinishing);

        // Pausing and resuming MainActivity makes the My page reload. The expected nickname ends
        // with the last four digits of 13800002222.
        main.pause().resume();
        BackendRule.waitFor(() -> "用户2222".equals(me.nicknameView.getText().toString()));
        // The next login screen offers the account that logged in last.
        assertEquals("13800002222", Robolectric.buildActivity(LoginActivity.class).setup().get().phoneInput.getText().toString());
    }

    @Test
    public void weChatLoginOfANewUserBindsAPhone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.agreeCheckBox.setChecked(true);
        // The agreement box is ticked before the WeChat button is clicked.
        login.findViewById(R.id.id_to_wechat_login).performClick();
        // No WeChat app here: the SDK can't send the request and the screen stays.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // WeChat's answer on a device that has it, handed over by WXEntryActivity.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-new-user";
        Robolectric.buildActivity(WXEntryActivity.class).get().onResp(answer);
        // Waits for whichever screen the answer starts; next() below requires it to be the phone
        // input screen.
        BackendRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        InputNewMobileActivity input = next(InputNewMobileActivity.class);
        input.mobileInput.setText("13800003333");
        input.confirmButton.performClick();
        BindNewMobileActivity bind = next(BindNewMobileActivity.class);
        BackendRule.waitFor(() -> backend.server.accounts.smsCodes.containsKey("13800003333"));
        bind.codeInput.setText(backend.server.accounts.smsCodes.get("13800003333"));
        // The real code from the server is entered, so confirm is expected to go through.
        bind.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        bind.alert.confirmButton.performClick();
        // A positive uid in the local store shows that login completed after binding.
        BackendRule.waitFor(() -> UserDataStore.load(bind).getUid() > 0);

        JsonObject user = backend.server.users.get(UserDataStore.load(bind).getUid());
        assertEquals("13800003333", user.get("phone").getAsString());
        // The one server record now holds both the new phone and the WeChat binding.
        assertEquals(1, user.get("isBindWX").getAsInt());
        assertTrue(LoginHelper.isLoggedIn(bind));
    }

    @Test
    public void codeLoginChecksItsInputsAndAWrongCodeLeavesNoSession() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phoneInput.setText("13800004444");
        login.codeInput.setText("12345");
        // The button needs an 11-digit phone and a 6-digit code. 12345 with a full phone stays
        // disabled, 123456 enables it, and cutting the phone to ten digits disables it again.
        assertFalse(login.loginButton.isEnabled());
        login.codeInput.setText("123456");
        assertTrue(login.loginButton.isEnabled());
        login.phoneInput.setText("1380000444");
        assertFalse(login.loginButton.isEnabled());

        login.agreeCheckBox.setChecked(true);
        // performClick calls the listener even on a disabled view, so the toast comes from the
        // handler's own length check.
        login.loginButton.performClick();
        assertEquals("请输入11位的手机账户", lastToast());
        Screens.idle(1000);
        login.sendCodeView.performClick();
        // Sending a code applies the same 11-digit rule and shows the same toast.
        assertEquals("请输入11位的手机账户", lastToast());

        login.phoneInput.setText("13800004444");
        Screens.idle(1000);
        login.sendCodeView.performClick();
        // The send view switches to the 60-second countdown and stays disabled, then ticks to 59.
        BackendRule.waitFor(() -> "60秒可重发".equals(login.sendCodeView.getText().toString()));
        assertFalse(login.sendCodeView.isEnabled());
        BackendRule.waitFor(() -> "59秒可重发".equals(login.sendCodeView.getText().toString()));

        String code = backend.server.accounts.smsCodes.get("13800004444");
        // Picks a six-digit code that differs from the real one: 000000, or 111111 if the server
        // issued 000000.
        login.codeInput.setText(code.equals("000000") ? "111111" : "000000");
        Screens.idle(1000);
        login.loginButton.performClick();
        // The wrong code gives a toast, leaves no session and keeps the screen open for another
        // try.
        BackendRule.waitFor(() -> "验证码错误或已过期".equals(lastToast()));
        assertFalse(LoginHelper.isLoggedIn(login));
        assertFalse(login.isFinishing());
    }
}
