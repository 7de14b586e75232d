/*
 * Binds a phone number to the current account with an SMS code. A text watcher on both inputs
 * enables submit only when the phone has 11 characters and the code has 4. The code button locks
 * itself behind a 60-second countdown and sends a signed request whose reply is ignored. Submit
 * posts phone and code. On success it patches the stored user with the returned fields and the
 * phone, then finishes all activities.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import base.common.app.storage.UserStorage;
import base.common.app.utils.ApiClient;
import base.common.app.utils.CountdownTimer;
import base.common.app.utils.JsonUtils;
import base.common.app.utils.SignUtils;
import base.common.app.utils.StringUtils;
import base.common.app.utils.TipUtils;

import com.bradetix.mall.R;
import com.bradetix.mall.dialogs.IToast;
import com.bradetix.mall.entities.Params;
import com.bradetix.mall.entities.Result;
import com.bradetix.mall.entities.User;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 绑定手机号 activity
 *
 */
public class BindMobileActivity extends BaseActivity implements TextWatcher {

    public EditText phoneInput;
    public EditText codeInput;
    public TextView sendCodeButton;
    public TextView submitButton;

    /**
     * One-element array holding the countdown start; startCountdown sets it to 60, and sendSmsCode
     * reads it for the first label, so that label reads 60.
     */
    public final int[] countdownSeconds = new int[]{60};
    /**
     * Created lazily on the first send and reused for resends; onDestroy cancels and clears it so
     * no tick reaches the button after the screen is gone.
     */
    public CountdownTimer countdownTimer = null;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.code:
                sendSmsCode();
                break;
            case 2131230831:
                submitLogin();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427366);

        initTitleBar("绑定手机号", false);

        phoneInput = (EditText) findViewById(R.id.phone);
        // Both inputs share this activity as watcher, so editing either field re-runs the check in
        // afterTextChanged.
        phoneInput.addTextChangedListener(this);

        codeInput = (EditText) findViewById(R.id.smsCode);
        codeInput.addTextChangedListener(this);

        sendCodeButton = (TextView) findViewById(R.id.code);
        submitButton = (TextView) findViewById(2131230831);

        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        submitButton.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Lengths must match exactly: a 10-character phone or a 5-character code leaves submit
        // disabled; the characters themselves are not checked here.
        boolean canSubmit = phoneInput.getText().length() == 11 && codeInput.getText().length() == 4;
        submitButton.setEnabled(canSubmit);
    }

    /**
     * 提交登录
     */
    public final void submitLogin() {
        // Kept final so the callback saves the number actually submitted, even if the field
        // changes while the request runs.
        final String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();

        showLoading();

        loadingDialog.setMessage("绑定中...");
        loadingDialog.showDialog(getSupportFragmentManager());

        Params params = new Params();
        params.add("phone", phone);
        params.add("code", code);

        ApiClient
                .with(context)
                .params(params)
                .url("/shop/open/auth/verifCodeLogin")
                .loading(true)
                .execute(result -> handleLoginResult(phone, result));
    }

    /**
     * 处理绑定结果
     *
     * @param phone  手机号
     * @param result 结果
     */
    private void handleLoginResult(String phone, Result result) {
        loadingDialog.dismiss();
        if (!result.isSuccessful()) {
            IToast.create(getSupportFragmentManager())
                    .showText(result.msg);
        } else {
            //登录成功，获取用户信息
            User user = UserStorage.getUser(context);
            // Without a stored user nothing is saved, but the success path still finishes all
            // activities.
            if (user != null) {
                //绑定成功，保存用户信息
                JSONObject object = JsonUtils.parseObject(result.data);
                String nickname = JsonUtils.getString(object, "nickname");
                String hxPassword = JsonUtils.getString(object, "hxPassword");

                // Empty values in the reply leave the stored nickname and hxPassword unchanged;
                // the phone is always overwritten.
                if (!StringUtils.isEmpty(nickname)) {
                    user.nickname = nickname;
                }

                if (!StringUtils.isEmpty(hxPassword)) {
                    user.hxPassword = hxPassword;
                }

                user.phone = phone;

                //保存用户信息
                UserStorage.saveUser(context, user);
            }

            finishAllActivities();
        }
    }

    /**
     * 发送短信验证码登录
     */
    public final void sendSmsCode() {
        final String phone = phoneInput.getText().toString();
        // Only emptiness is checked, so a short number still starts the countdown and a send
        // request.
        if (StringUtils.isEmpty(phone)) {
            TipUtils.showTip(getSupportFragmentManager(), "请填写手机号", true);
            return;
        }

        // Locks the button before the request so repeated taps send nothing more;
        // updateCountdownText unlocks it at zero.
        sendCodeButton.setText(String.valueOf(countdownSeconds[0]));
        sendCodeButton.append("s后重新获取");
        sendCodeButton.setTextColor(0xFF9A9A9A);
        sendCodeButton.setEnabled(false);

        //开始倒计时
        startCountdown();

        Params params = new Params();

        final String uuid = UUID.randomUUID().toString();
        params.add("phone", phone);
        params.add("uuid", uuid);
        // A fresh uuid goes both as its own field and inside the signed text, phone + constant +
        // uuid. The empty callback below discards the reply, so the countdown runs on even if
        // sending fails.
        params.add("secret", SignUtils.sign(phone + "YOUR_SMS_SIGN_SALT" + uuid));

        //执行发送验证码
        ApiClient
                .with(context)
                .params(params)
                .url("/shop/open/user/v1/sendSmsCode")
                .send(result -> {

                }, false);

    }

    /**
     * 开启倒计时
     */
    public final void startCountdown() {
        if (countdownTimer == null) {
            countdownTimer = CountdownTimer.create(context);
        }

        countdownSeconds[0] = 60;
        countdownTimer.setDuration(countdownSeconds[0]);
        // The listener is set on every start and receives the remaining seconds.
        countdownTimer.setListener(this::updateCountdownText);
        countdownTimer.start();
    }

    /**
     * 更新倒计时文字
     *
     * @param second 剩余秒数
     */
    private void updateCountdownText(int second) {
        // At zero the button is re-enabled with the resource color and "重新获取"; otherwise, for
        // example, 45 shows "45秒可重发" in grey.
        if (second == 0) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(ContextCompat.getColor(context, 2131034316));
            sendCodeButton.setText("重新获取");
        } else {
            sendCodeButton.setText(String.valueOf(second));
            sendCodeButton.append("秒可重发");
            sendCodeButton.setTextColor(0xFF9A9A9A);
        }
    }
}
