/*
 * Lets the user type the SMS code sent to a mobile number passed in through the Intent, then
 * either binds that number to the current account or, when newBind is true, logs in with it. A
 * TickTimer lowers countdown once per second and turns countdownView into a resend link at zero,
 * and a click on it requests a new code and restarts the wait. Confirm opens an Alert, then shows
 * the shared loading dialog and sends one of two POST requests. Each callback dismisses loading
 * and shows either the server error or a success dialog whose dismissal closes the other
 * activities and this one.
 */
package com.bradetix.mall.setting.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.App;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.entity.User;

import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;
import app.mall.core.common.listener.TextWatcherAdapter;
import app.db.UserDataStore;
import app.common.AppSettings;
import app.common.CacheProperties;
import app.common.CryptoUtil;
import app.common.EmptyChecks;
import app.common.HttpClientHelper;
import app.common.TickTimer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 绑定新手机号
 */
@SuppressLint("NonConstantResourceId")
public class BindNewMobileActivity extends BaseActivity {
    @ViewId(R.id.hint)
    public TextView hintText;

    @ViewId(R.id.countdown)
    public TextView countdownView;

    @ViewId(R.id.confirm)
    public Button confirmButton;

    @ViewId(R.id.code)
    public EditText codeInput;

    /**
     * Number from the "mobile" extra; shown in the hint, sent with the code on confirm and reused
     * for every resend request.
     */
    public String mobile;

    /**
     * 标志位，为 true 表示是新用户绑定手机号。
     */
    public boolean newBind;

    /**
     * Seconds left before a resend is allowed; the timer callback lowers it and puts it back to 60
     * on reaching 0, so each new wait starts from 60.
     */
    public int countdown = 60;

    /**
     * Running countdown timer, or null when none runs; startCountdown and onDestroy stop it before
     * dropping the reference.
     */
    public TickTimer timer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bind_new_mobile_activity);

        Intent intent = getIntent();

        mobile = intent.getStringExtra("mobile");
        newBind = intent.getBooleanExtra("newBind", false);

        hintText.setText("验证码已发送到 ");
        hintText.append(mobile);

        // Confirm stays disabled until the watcher below sees at least six characters.
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(0xff202020);
        countdownView.setText(String.valueOf(countdown));
        countdownView.append("s后重新获取");

        countdownView.setTextColor(0xff9a9a9a);
        // countdownView doubles as the resend button, so it stays disabled while counting and
        // clickListener sends a new code once it is enabled.
        countdownView.setEnabled(false);
        // clickListener is read here, so initData must already have assigned it.
        countdownView.setOnClickListener(clickListener);

        // The previous screen has just requested a code, so the wait starts at once.
        startCountdown();

        codeInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // "12345" disables confirm and "123456" enables it; anything longer also enables
                // it, and the isEnabled check skips redundant updates.
                if (text.length() < 6) {
                    if (confirmButton.isEnabled()) {
                        confirmButton.setEnabled(false);
                        confirmButton.setTextColor(0xff202020);
                    }
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(0xffffffff);
                }
            }
        });

        // These later calls win over the earlier setup, so the screen opens with a disabled button
        // coloured 0xff999999.
        confirmButton.setOnClickListener(clickListener);
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(0xff999999);
        confirmButton.setText("确定");
    }

    public View.OnClickListener clickListener = null;

    @Override
    public void initData() {
        clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Both views share one debounced listener and are told apart by id.
                int viewId = v.getId();

                if (viewId == R.id.confirm) {
                    showBindConfirmDialog();
                } else if (viewId == R.id.countdown) {
                    sendSmsCode();
                }
            }
        };
    }

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);

        titleBar.setBackTitle("绑定手机号");
    }

    @Override
    public void onDestroy() {
        // Stopping the timer keeps its callback from updating views after the activity is gone.
        if (timer != null) {
            timer.stop();
            timer = null;
        }

        super.onDestroy();
    }

    /**
     * 开启倒计时。
     */
    public final void startCountdown() {
        // Only one timer may run; two callbacks on the shared countdown would lower it twice per
        // second.
        if (timer != null) {
            timer.stop();
            timer = null;
        }

        timer = new TickTimer(context);

        timer.start(new TickTimer.TickCallback() {
            @Override
            public void run() {
                // Starting from 60, the 59th tick shows "1秒可重发" and the 60th reaches 0, resets to
                // 60 and enables the resend link.
                countdown--;

                if (countdown == 0) {
                    countdown = 60;

                    // Nulling the field lets the next startCountdown create a fresh timer.
                    timer.stop();
                    timer = null;

                    countdownView.setEnabled(true);
                    countdownView.setTextColor(0xff202020);
                    countdownView.setText("重新获取");
                } else {
                    countdownView.setText(String.valueOf(countdown));
                    countdownView.append("秒可重发");

                    countdownView.setTextColor(0xff9a9a9a);
                }
            }
        }, 1000);
    }

    public final void showBindConfirmDialog() {
        // The Alert is reused across clicks, so its message, model and listener are set again each
        // time.
        if (alert == null) alert = new Alert();

        alert.setMessage("您确定要执行手机号绑定操作吗？");
        alert.setModel(Alert.Model.Normal);
        alert.setConfirmListener(new Alert.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The same Loading is reused and is dismissed in whichever request callback runs.
                if(loading == null) loading = new Loading(context);

                loading.setMessage("请稍后...");
                loading.show();

                // New users go through code login, which also stores the user; others bind the
                // number to the account they are logged in with.
                if (newBind) {
                    loginWithCode(mobile, codeInput.getText().toString());
                } else {
                    Map<String, Object> argMap = new HashMap<String, Object>();

                    argMap.put("phone", mobile);
                    argMap.put("code", codeInput.getText().toString());

                    HttpClientHelper helper = HttpClientHelper.newInstance(context, true);
                    String url = "https://api.example/shop/app/userInfo/bind/mobile";

                    helper.post(url, argMap, new HttpClientHelper.ResponseCallback() {
                        @Override
                        public void onResult(RestResponse response) {
                            // Loading is dismissed before either outcome so it never stays on top
                            // of the result dialog.
                            loading.dismiss();

                            if (!response.isSuccess()) {
                                showVerifyError(response);
                                return;
                            }

                            showBindSuccessDialog();
                        }
                    });
                }
            }
        });
        alert.showDialog(getSupportFragmentManager());
    }

    /**
     * A fresh error Alert shows the server's msg text, so the user can correct the code and
     * confirm again.
     */
    public final void showVerifyError(RestResponse response) {
        Alert alert = new Alert();

        alert.setAutoDismiss(false);
        alert.setModel(Alert.Model.Error);
        alert.setMessage(response.msg);

        alert.showDialog(getSupportFragmentManager());
    }

    public final void showBindSuccessDialog() {
        Alert alert = new Alert();

        alert.setModel(Alert.Model.Success);
        alert.setMessage("绑定成功");
        // Dismissing success asks App to finish the other activities, with this one passed in,
        // then finishes this screen.
        alert.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((App)getApplication()).finishOtherActivities(BindNewMobileActivity.this);

                finish();
            }
        });

        alert.showDialog(getSupportFragmentManager());
    }

    /**
     * 调接口，发送短信验证码。
     */
    public final void sendSmsCode() {
        Map<String, Object> argMap = new HashMap<String, Object>();
        // A new UUID per request makes the encrypted secret differ each time, since it covers the
        // mobile, a fixed string and this UUID, encrypted with the key and IV read from
        // AppSettings.
        String uuid = UUID.randomUUID().toString();

        argMap.put("phone", mobile);
        argMap.put("uuid", uuid);
        argMap.put("secret", CryptoUtil.encryptAes(mobile + "YOUR_SMS_SALT" + uuid,
            AppSettings.get(context, "sms.key"), AppSettings.get(context, "sms.iv")));

        // The response is ignored; the countdown restarts whatever the outcome.
        HttpClientHelper.newInstance(context, false)
                .post("https://api.example/shop/open/user/v1/sendSmsCode", argMap, new HttpClientHelper.ResponseCallback() {
                    @Override
                    public void onResult(RestResponse response) {
                    }
                });

        countdownView.setEnabled(false);
        countdownView.setTextColor(0xff9a9a9a);
        // countdown is back at 60 here, because the link is only enabled after the previous wait
        // reset it.
        countdownView.setText(String.valueOf(countdown));
        countdownView.append("秒可重发");

        startCountdown();
    }

    /**
     * 新用户通过手机号验证码登录。
     */
    public final void loginWithCode(String phone, String code) {
        HashMap<String, Object> argMap = new HashMap<>();

        argMap.put("phone", phone);
        argMap.put("code", code);

        HttpClientHelper httpClientHelper = HttpClientHelper.newInstance(context, true);
        String url = "https://api.example/shop/open/auth/verifCodeLogin";

        httpClientHelper.post(url, argMap, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                loading.dismiss();

                if (!response.isSuccess()) {
                    showVerifyError(response);
                    return;
                }

                // The response data supplies uid, nickname and hxPassword for the stored User.
                JSONObject json = JSONObject.parse(response.data);
                User user = new User();

                user.setUid(json.getInt("uid"));
                user.setNickname(json.getString("nickname"));
                user.setPassword(json.getString("hxPassword"));

                String newUserCoupon = json.getString("coupon");

                // A coupon is cached only when the server returned a non-empty value.
                if (EmptyChecks.isStringNotEmpty(newUserCoupon)) {
                    CacheProperties.writeCache(context, "new.user.coupon.properties", newUserCoupon);
                }

                // The user is saved before the success dialog, whose dismissal closes these
                // screens.
                UserDataStore.save(context, user);

                showBindSuccessDialog();
            }
        });
    }
}
