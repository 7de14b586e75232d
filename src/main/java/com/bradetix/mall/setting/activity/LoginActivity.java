/*
 * Runs the phone-number login screen, which offers an SMS code and WeChat as the two ways in. All
 * taps go through one debounced listener, built in initData, that dispatches on view id.
 * sendSmsCode starts a countdown and requests a code, loginWithCode posts the phone and code, and
 * loginWithWechat trades a WeChat auth code for a login. Both successful paths end in
 * handleLoginResult, which stores the user and closes the screen. The last phone number used is
 * cached and prefilled on the next open, and onDestroy stops the shared countdown thread.
 */
package com.bradetix.mall.setting.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.entity.User;
import com.bradetix.mall.util.Platform;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.common.AppSettings;
import app.common.CacheProperties;
import app.common.ChatHelper;
import app.common.CountdownThread;
import app.common.CryptoUtil;
import app.common.DensityUtils;
import app.common.EmptyChecks;
import app.common.HttpClientHelper;
import app.common.IntentHelper;
import app.common.SessionUtils;
import app.common.ToastUtil;
import app.db.UserDataStore;
import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;
import app.mall.core.common.listener.TextWatcherAdapter;
import app.wechat.WeChatCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 登录页面
 */
@SuppressLint("NonConstantResourceId")
public class LoginActivity extends BaseActivity {

    @ViewId(R.id.id_login_phone_input)
    public EditText phoneInput;

    @ViewId(R.id.id_login_code_input)
    public EditText codeInput;

    @ViewId(R.id.id_login_send_code)
    public TextView sendCodeView;

    @ViewId(R.id.id_login_button)
    public Button loginButton;

    @ViewId(R.id.id_login_agree)
    public CheckBox agreeCheckBox;

    /**
     * Built in initData and attached to views in initViews and onCreate; if it is still null when
     * those run, the views get no click handling.
     */
    public View.OnClickListener clickListener = null;
    /**
     * Holds the countdown started by the latest sendSmsCode call so that onDestroy can interrupt
     * it.
     */
    public CountdownThread countdownTimer = null;

    @Override
    public void initData() {
        // The listener is debounced, so rapid repeated taps don't send duplicate code requests or
        // logins.
        clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                int viewId = view.getId();
                if (viewId == R.id.id_back_button) {
                    LoginActivity.this.onBackPressed();
                } else if (viewId == R.id.id_login_send_code) {
                    sendSmsCode();
                } else if (viewId == R.id.id_to_wechat_login) {
                    loginWithWechat();
                } else if (viewId == R.id.id_agree_user_policy) {
                    // Tapping the text beside the checkbox toggles it too, which gives the
                    // checkbox a larger tap target.
                    agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                } else if (viewId == R.id.id_to_protocol_page) {
                    IntentHelper.openServicePage(LoginActivity.this.context);
                } else if (viewId == R.id.id_to_policy_page) {
                    IntentHelper.openPrivacyPolicy(LoginActivity.this.context);
                } else if (viewId == R.id.id_login_button) {
                    loginWithCode();
                }
            }
        };
    }

    @Override
    public void initViews() {
        View backButton = this.findViewById(R.id.id_back_button);
        backButton.setOnClickListener(clickListener);
    }

    /**
     * Checks the agreement box and the phone length, then posts the phone and code; the server
     * reply decides between handleLoginResult and an error toast.
     */
    public final void loginWithCode() {
        if (!this.agreeCheckBox.isChecked()) {
            Alert.showError(this.getSupportFragmentManager(), "", false);
            return;
        }

        String mobile = phoneInput.getText().toString();
        // Only lengths below 11 are rejected here; the watchers keep the button disabled unless
        // the phone is exactly 11 characters.
        if (mobile.length() < 11) {
            ToastUtil.showToast(context, "请输入11位的手机账户");
            return;
        }

        String code = codeInput.getText().toString();
        if (code.isEmpty()) {
            ToastUtil.showToast(context, "");
            return;
        }

        // The Loading dialog is created lazily and reused by both login paths through the shared
        // field.
        if (loading == null) {
            loading = new Loading(context);
        }
        loading.setMessage("");
        loading.show();

        Map<String, Object> params = new HashMap<>();
        params.put("phone", mobile);
        params.put("code", code);

        HttpClientHelper.newInstance(context, true).post("https://api.example/shop/open/auth/verifCodeLogin", params, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (!response.isSuccess()) {
                    loading.dismiss();
                    // A failed login clears the stored session id, so no earlier session is kept.
                    SessionUtils.saveSessionId(context, "");
                    ToastUtil.showToast(context, response.msg);
                } else {
                    // Remembers the number just used; onCreate reads this cache to prefill
                    // phoneInput.
                    CacheProperties.writeCache(context, "login.account.properties", mobile);
                    JSONObject userInfo = JSONObject.parse(response.data);
                    handleLoginResult(userInfo);
                }
            }
        });
    }

    /**
     * Keeps the login button in step with the two inputs and switches each field between a smaller
     * empty-state text size and a larger typing size.
     */
    public final void watchInputs() {
        this.phoneInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                String mobile = editable.toString();
                if (mobile.isEmpty()) {
                    loginButton.setEnabled(false);

                    // DensityUtils converts 13 and 16 to pixels, and COMPLEX_UNIT_PX applies them
                    // as given, so the size is not scaled a second time.
                    float defaultTextSize = DensityUtils.toPixels(context, 13);
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);

                } else {
                    float defaultTextSize = DensityUtils.toPixels(context, 16);
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);

                    String code = codeInput.getText().toString();
                    // Either field can complete the pair, so each watcher re-reads the other; for
                    // example, 11 phone characters with 5 code characters leave the button off
                    // until the sixth code character is typed.
                    loginButton.setEnabled(mobile.length() == 11 && code.length() == 6);
                }
            }
        });

        this.codeInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                String code = editable.toString();
                if (code.isEmpty()) {
                    loginButton.setEnabled(false);

                    float defaultTextSize = DensityUtils.toPixels(context, 13);
                    codeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);

                } else {
                    float defaultTextSize = DensityUtils.toPixels(context, 16);
                    codeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);

                    // Same completeness check as the phone watcher, seen from the code field.
                    String mobile = phoneInput.getText().toString();
                    loginButton.setEnabled(mobile.length() == 11 && code.length() == 6);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the layout is inflated, so the window shows white behind it.
        this.setWhiteBackground();
        this.setContentView(R.layout.activity_login_view);

        // The prefill runs before watchInputs registers the watchers, so it does not change the
        // button state.
        this.phoneInput.setText(CacheProperties.readCache(context, "login.account.properties"));
        this.sendCodeView.setOnClickListener(clickListener);
        this.findViewById(R.id.id_to_wechat_login).setOnClickListener(clickListener);
        this.findViewById(R.id.id_agree_user_policy).setOnClickListener(clickListener);
        this.findViewById(R.id.id_to_protocol_page).setOnClickListener(clickListener);
        this.findViewById(R.id.id_to_policy_page).setOnClickListener(clickListener);

        // 是否添加绑定手机号
        boolean isBind = this.getIntent().getBooleanExtra("isBind", false);
        // When the activity is opened with isBind true, the button is relabelled for binding a
        // phone number before logging in.
        Button loginBtn = this.findViewById(R.id.id_login_button);
        loginBtn.setText(isBind ? "绑定手机号并登录" : "");
        loginBtn.setOnClickListener(clickListener);

        // Any existing chat login is ended on entering this screen.
        ChatHelper.logoutIfLoggedIn();

        this.watchInputs();
        // The button is disabled explicitly because the watchers only fire on later edits and the
        // code field starts empty.
        loginButton.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it no longer drives sendCodeView after the activity is destroyed.
        if (this.countdownTimer != null && (!this.countdownTimer.isInterrupted())) {
            this.countdownTimer.interrupt();
            this.countdownTimer = null;
        }
        super.onDestroy();
    }

    // 设置背景为白色
    public final void setWhiteBackground() {
        // Opaque white: 0xFFFFFFFF in ARGB.
        ColorDrawable whiteBg = new ColorDrawable(0xFFFFFFFF);
        this.getWindow().setBackgroundDrawable(whiteBg);
    }

    /**
     * Shared by both login paths: copies uid, nickname and hxPassword from the server payload onto
     * a User, keeps any coupon, saves the user and leaves the screen.
     */
    public final void handleLoginResult(JSONObject userInfo) {
        User user = new User();
        user.setUid(userInfo.getInt("uid"));
        user.setNickname(userInfo.getString("nickname"));
        user.setPassword(userInfo.getString("hxPassword"));

        String coupon = userInfo.getString("coupon");
        // The coupon is written only when non-empty, so a previously cached coupon stays when the
        // payload has none.
        if (EmptyChecks.isStringNotEmpty(coupon)) {
            CacheProperties.writeCache(context, "new.user.coupon.properties", coupon);
        }

        // 缓存用户信息
        UserDataStore.save(context, user);
        // Returns to whichever screen opened the login.
        this.onBackPressed();
    }

    /**
     * Runs the same checks as loginWithCode, then starts the resend countdown before the network
     * call, so the button is throttled even when the request fails.
     */
    public final void sendSmsCode() {
        if (!this.agreeCheckBox.isChecked()) {
            Alert.showError(this.getSupportFragmentManager(), "", false);
            return;
        }

        String mobile = phoneInput.getText().toString();
        if (mobile.length() < 11) {
            ToastUtil.showToast(context, "请输入11位的手机账户");
            return;
        }

        // Moves the cursor to the code field, ready for the incoming code.
        this.codeInput.requestFocus();

        // 点击开始倒计时
        this.countdownTimer = CountdownThread.create(context, this.sendCodeView);
        this.countdownTimer.start();

        Map requestParams = new HashMap();
        // A fresh random uuid is made for each request and is both sent in the clear and folded
        // into the secret, so the secret differs on every request even for the same phone.
        String uuid = UUID.randomUUID().toString();

        requestParams.put("phone", mobile);
        requestParams.put("uuid", uuid);

        // AES-encrypts the phone, a fixed string and the uuid, using a key and IV read from
        // AppSettings.
        String secret = CryptoUtil.encryptAes(mobile + "YOUR_SMS_SALT" + uuid, AppSettings.get(context, "sms.key"), AppSettings.get(context, "sms.iv"));
        requestParams.put("secret", secret);

        HttpClientHelper.newInstance(context, true).post("https://api.example/shop/open/user/v1/sendSmsCode", requestParams, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                // Only failures are reported; on success the countdown is the sole feedback.
                if (!response.isSuccess()) {
                    ToastUtil.showToast(context, response.msg);
                }
            }
        });
    }

    /**
     * Runs WeChat authorization through Platform, then posts the returned auth code to the server;
     * the reply either logs the user in or sends them to bind a phone number.
     */
    public final void loginWithWechat() {
        if (!this.agreeCheckBox.isChecked()) {
            Alert.showError(this.getSupportFragmentManager(), "", false);
            return;
        }

        Platform.getInstance().login(new WeChatCallback(){

            @Override
            public void onResponse(BaseResp response) {
                // errCode 0 is the WeChat SDK's success code; any other value, including a user
                // cancel, falls to the toast branch.
                if (response.errCode == 0) {
                    if (loading == null) {
                        loading = new Loading(context);
                    }

                    loading.setMessage("");
                    loading.show();

                    // The cast expects an authorization response; any other BaseResp subtype would
                    // throw ClassCastException here.
                    SendAuth.Resp authResp = (SendAuth.Resp) response;

                    Map<String, Object> params = new HashMap<>();
                    params.put("code", authResp.code);

                    HttpClientHelper.newInstance(context, true).post("https://api.example/shop/open/auth/wxLogin", params, new HttpClientHelper.ResponseCallback() {
                        @Override
                        public void onResult(RestResponse response) {
                            // The dialog is dismissed first, so neither the error branch nor the
                            // success branch leaves it showing.
                            loading.dismiss();
                            if (!response.isSuccess()) {
                                ToastUtil.showToast(context, response.msg);
                            } else {
                                JSONObject userInfo = JSONObject.parse(response.data);

                                int isBindPhone = userInfo.getInt("isBindPhone");
                                // A positive isBindPhone means the WeChat account already has a
                                // phone number; otherwise the user is sent to bind one, with
                                // newBind set, and this screen stays open underneath.
                                if (isBindPhone > 0) {
                                    handleLoginResult(userInfo);
                                } else {
                                    Intent intent = new Intent(context, InputNewMobileActivity.class);
                                    intent.putExtra("newBind", true);
                                    startActivity(intent) ;
                                }
                            }
                        }
                    });

                } else {
                    ToastUtil.showToast(context, "");
                }
            }

        });
    }

}
