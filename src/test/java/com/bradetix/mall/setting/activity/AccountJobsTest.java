/*
 * Drives a logged-in user's account screens through Robolectric against the BackendRule server,
 * whose maps the tests read and change directly. The @Before method logs a fixed number in and
 * builds MainActivity so the user info is loaded and stored. It then keeps the server's record for
 * that uid in user, so each test can check the backend after its UI steps. Each test clicks
 * through screens and reads SMS codes the server generated from smsCodes. It waits with
 * BackendRule.waitFor for asynchronous results and idles the main looper before reaching dialogs
 * posted there.
 */
package com.bradetix.mall.setting.activity;

import static com.bradetix.mall.mall.Screens.lastToast;
import static com.bradetix.mall.mall.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.bradetix.mall.MainActivity;
import com.bradetix.mall.R;
import com.bradetix.mall.mall.Screens;
import com.bradetix.mall.common.dialog.BtmMenu;
import com.bradetix.mall.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.common.CacheDirs;
import app.db.UserDataStore;
import backend.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Changing the mobile, binding and unbinding WeChat, editing the profile and avatar, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh BackendRule
     * and fresh server maps.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The server's JSON record for the logged-in user. The waits below poll its fields, so they
     * rely on this record reflecting server-side changes without a refetch.
     */
    private JsonObject user;

    @Before
    public void login() {
        // Number 13800005555 is logged in before every test, so each screen below runs with a
        // session.
        Screens.login(backend, "13800005555");
        // Back on the main screen, the user's info is loaded and kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls until the stored phone is non-empty, which shows MainActivity's load of the user
        // info has reached UserDataStore. Reading the uid before that could give a key that
        // users.get does not know.
        BackendRule.waitFor(() -> !UserDataStore.load(RuntimeEnvironment.getApplication()).getPhone().isEmpty());
        user = backend.server.users.get(UserDataStore.load(RuntimeEnvironment.getApplication()).getUid());
    }

    @Test
    public void changeMobileWithTheCodeSentToTheNewNumber() {
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.phoneText.performClick();
        InputNewMobileActivity input = next(InputNewMobileActivity.class);
        // A ten-digit number keeps confirm disabled and the eleven-digit one enables it, so the
        // button follows the length of the number.
        input.mobileInput.setText("1390000666");
        assertFalse(input.confirmButton.isEnabled());
        input.mobileInput.setText("13900006666");
        input.confirmButton.performClick();

        BindNewMobileActivity bind = next(BindNewMobileActivity.class);
        // The code is requested asynchronously once the bind screen opens, so the test waits until
        // the server has recorded one for the new number before reading it.
        BackendRule.waitFor(() -> backend.server.accounts.smsCodes.containsKey("13900006666"));
        // A five-digit code keeps confirm disabled whatever its digits are.
        bind.codeInput.setText("12345");
        assertFalse(bind.confirmButton.isEnabled());
        bind.codeInput.setText(backend.server.accounts.smsCodes.get("13900006666"));
        bind.confirmButton.performClick();
        // Runs the main-looper tasks so the alert posted after the click exists before its confirm
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        bind.alert.confirmButton.performClick();
        // Success is judged on the server record: the phone changes only after the alert is
        // confirmed.
        BackendRule.waitFor(() -> "13900006666".equals(user.get("phone").getAsString()));
    }

    @Test
    public void resendUnlocksWhenTheCountdownEndsAndLocksAgain() {
        // Opens the bind screen directly with the mobile extra, skipping the input screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindNewMobileActivity.class).putExtra("mobile", "13900007777");
        BindNewMobileActivity bind = Robolectric.buildActivity(BindNewMobileActivity.class, intent).setup().get();
        // A countdown runs from the moment the screen opens, so the resend label starts disabled.
        assertFalse(bind.countdownView.isEnabled());
        // Lowering countdown to 2 lets the label reach 1 second and unlock within the wait instead
        // of after a full minute. This relies on the activity reading the field on each tick.
        bind.countdown = 2;
        BackendRule.waitFor(() -> "1秒可重发".equals(bind.countdownView.getText().toString()));
        BackendRule.waitFor(bind.countdownView::isEnabled);
        assertEquals("重新获取", bind.countdownView.getText().toString());

        // The click re-locks the label at once and restarts it at 60 before the new code reaches
        // the server. The later wait for 59 shows the timer ticking again.
        bind.countdownView.performClick();
        assertFalse(bind.countdownView.isEnabled());
        assertEquals("60秒可重发", bind.countdownView.getText().toString());
        BackendRule.waitFor(() -> backend.server.accounts.smsCodes.containsKey("13900007777"));
        BackendRule.waitFor(() -> "59秒可重发".equals(bind.countdownView.getText().toString()));
    }

    @Test
    public void bindAndUnbindWeChat() {
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        // Before any binding, the WeChat row shows its unbound label.
        assertEquals("未绑定", security.wxBindText.getText().toString());
        security.wxBindText.performClick();
        // No WeChat app here: the SDK can't send the request; WeChat's answer on a device that has it, handed over by WXEntryActivity.
        SendAuth.Resp answer = new SendAuth.Resp();
        // The response goes through WXEntryActivity.onResp just as a WeChat callback would, and
        // the screen already open picks up the new bound state.
        answer.code = "wx-account";
        Robolectric.buildActivity(WXEntryActivity.class).get().onResp(answer);
        BackendRule.waitFor(() -> "解绑".equals(security.wxBindText.getText().toString()));
        assertEquals(1, user.get("isBindWX").getAsInt());

        // Three seconds of looper time pass before the unbind click, so delayed tasks posted after
        // binding have run first.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        security.wxBindText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unbinding asks for confirmation, and both button labels are checked in one string.
        assertEquals("取消 确定", security.alert.cancelButton.getText() + " " + security.alert.confirmButton.getText());
        security.alert.confirmButton.performClick();
        BackendRule.waitFor(() -> "未绑定".equals(security.wxBindText.getText().toString()));
        assertEquals(0, user.get("isBindWX").getAsInt());
        // The local copy in UserDataStore is cleared as well as the server record.
        assertEquals(0, UserDataStore.load(security).getIsBindWX());
    }

    @Test
    public void editNicknameAndUploadACroppedAvatar() throws IOException {
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        edit.nicknameText.performClick();
        UserEditInputActivity input = next(UserEditInputActivity.class);
        // A one-character nickname is refused with a toast before any request is sent.
        input.inputView.setText("a");
        input.findViewById(R.id.right_button).performClick();
        assertEquals("昵称不符合规则，输入昵称规则请参考说明", lastToast());
        input.inputView.setText("新名字_1");
        // One second passes before the same button is clicked again.
        Screens.idle(1000);
        input.findViewById(R.id.right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        input.alert.confirmButton.performClick();
        // The local store is awaited first, then the server record is checked for the same name.
        BackendRule.waitFor(() -> "新名字_1".equals(UserDataStore.load(input).getNickname()));
        assertEquals("新名字_1", user.get("nickname").getAsString());

        // Avatar: the gallery hands back a picture, the crop app writes its output where asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.avatarGroup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BtmMenu menu = edit.photoMenu;
        // Index 1 of the bottom menu is the gallery item, as the ACTION_PICK check below confirms.
        menu.itemListener.onItemClick(menu.items.get(1), 1);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40×40 PNG in the cache dir serves as the picked image.
        File picture = picture(new File(edit.getCacheDir(), "picked.png"));
        // Returning the pick result makes the screen start a crop request whose data is that same
        // file uri.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picture), crop.getData());
        // The crop result carries no data, so the screen must read the file named photoFileName in
        // the images dir. Writing it there first plays the crop app's part.
        picture(new File(CacheDirs.getImagesDir(edit), edit.photoFileName));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        // head stays empty on the server until the upload completes.
        BackendRule.waitFor(() -> !user.get("head").getAsString().isEmpty());
        // The uploaded bytes are stored under the new head key and are non-empty.
        assertTrue(backend.server.accounts.avatars.get(user.get("head").getAsString()).length > 0);
        // The crop request asked for output at a path ending with photoFileName, the same file
        // prepared above.
        assertTrue(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(edit.photoFileName));
    }

    /**
     * Writes a blank 40×40 ARGB bitmap as a PNG at quality 100, closes the stream through
     * try-with-resources, and returns the same file so calls can be chained.
     */
    private static File picture(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
