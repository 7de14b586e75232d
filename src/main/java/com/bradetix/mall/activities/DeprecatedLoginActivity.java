/*
 * Runs a login screen that signs in with a phone number and SMS code, or through WeChat
 * authorization. Taps go through onClick to requestSmsCode, verifyCodeLogin or wxLogin, and the
 * agreement checkbox gates the first and the last. Each request posts Params through ApiClient and
 * passes the Result to a private handler. The handler either stores a decrypted session value in
 * LoginState or saves a uid through UserStore, then finishes the activity. The text watcher
 * enables the login button only for an 11-character phone and a 4-character code, and one
 * CountdownTimer drives the resend button's label.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.common.app.store.UserStore;
import lib.common.app.util.ApiClient;
import lib.common.app.util.CountdownTimer;
import lib.common.app.util.DialogUtils;
import lib.common.app.util.JsonUtils;
import lib.common.app.util.LoginState;
import lib.common.app.util.Navigator;
import lib.common.app.util.StringUtils;
import lib.common.app.util.UrlUtil;
import lib.common.app.util.ViewId;

import com.bradetix.mall.R;
import com.bradetix.mall.entities.Params;
import com.bradetix.mall.entities.Result;
import com.bradetix.mall.entities.User;
import com.bradetix.mall.util.Platform;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 用户登陆页面
 *
 * 1. 未发送验证码时, 手机号若已存储, 直接显示.
 * 2. 重发验证码时, 倒计时60秒;
 * 3. 需先阅读并同意服务协议, 才能发送验证码或使用微信登陆.
 * 4. 点击登陆, 验证手机号和验证码.
 * 5. 登陆成功后, 保持服务端返回的 session, 同时保留手机号.
 * 6. 点击使用微信登陆.
 */
@SuppressLint("NonConstantResourceId")
@Deprecated
public class DeprecatedLoginActivity extends DeprecatedBaseActivity implements TextWatcher {

	@ViewId(R.id.phone_input)
	public EditText phoneInput;
	@ViewId(R.id.code_input)
	public EditText codeInput;
	@ViewId(R.id.send_code)
	public TextView sendCodeButton;
	@ViewId(R.id.agree_policy)
	public View agreeCheckbox;
	@ViewId(R.id.login)
	public TextView loginButton;
	@ViewId(android.R.id.content)
	public FrameLayout contentView2;

	/**
	 * One-element holder for the countdown seconds. startCountdown sets it to 60 and onPause sets
	 * it to 0, while the timer itself receives its starting value through setSeconds.
	 */
	public final int[] countdown = new int[]{60};	// 倒计时60秒.

	/**
	 * Created lazily by the first startCountdown and reused by later sends, so each resend
	 * restarts the same timer; cancelled in onDestroy.
	 */
	public CountdownTimer countdownTimer = null;


	// 发送验证码反馈.
	private void handleSmsCodeResult(Result result) {
		// 若成功发送, 缓存服务端返回的会话密钥.
		if (result.isSuccessful()) {
			// 解析并解密会话密钥, 保存到当前会话.
			JSONObject encryptedSessionObject = JsonUtils.parseObject(result.data);
			// The encrypted key and its IV come back together, and both are needed for
			// decryptWithIv.
			String key = JsonUtils.getString(encryptedSessionObject, "sessionId");
			final String iv = JsonUtils.getString(encryptedSessionObject, "iv");
			// With no sessionId in the reply, nothing is stored and no message is shown.
			if (StringUtils.isEmpty(key)) {
				return;
			}

			// The decrypted value replaces the encrypted one, so LoginState only ever receives the
			// plain key.
			key = UrlUtil.decryptWithIv(key, iv);
			LoginState.getInstance(context).saveKey(key);
		}
	}

	// 微信登陆返回.
	private void handleWxLoginResult(Result result) {
		if (!result.isSuccessful()) {
			// Failures show the server's message in the activity's content frame and leave the
			// screen open.
			DialogUtils.showMessage(contentView2, result.msg);
			return;
		}
		JSONObject object = JsonUtils.parseObject(result.data);
		boolean needBind = JsonUtils.getBoolean(object, "needBindPhone");
		// When binding is required, BindMobileActivity is opened without finishing, so this screen
		// stays underneath it.
		if (needBind) {
			// 需要绑定手机号...
			startActivity(new Intent(context, BindMobileActivity.class));
		} else {
			// 返回了 uid, 需要保存...
			int uid = JsonUtils.getInt(object, "uid");

			// Only uid is filled in before saving; every other User field keeps its default.
			User user = new User();
			user.uid = uid;
			UserStore.saveUser(context, user);

			finish();
		}
	}

	// 点击登陆结果返回.
	private void handleVerifyLoginResult(String phone, Result result) {
		// Dismissed before branching, so the loading dialog closes on both success and failure.
		loadingDialog.dismiss();

		if (result.isSuccessful()) {
			// 登陆成功, 保存服务端会话.
			JSONObject sessionObject = JsonUtils.parseObject(result.data);
			String sessionId = JsonUtils.getString(sessionObject, "sessionId");
			// The phone is the value captured when the request was sent, so edits made while
			// waiting don't change what is stored.
			LoginState.getInstance(context).saveLogin(phone, UrlUtil.decrypt(sessionId));
			finish();
			return;
		}

		// 登陆错误提示.
		DialogUtils.showMessage(contentView2, result.msg);
	}

	// 更新验证码倒计时.
	private void updateCountdown(int seconds) {
		// Zero ends the countdown and re-enables the button; any other value is shown with a
		// suffix, e.g. 42 becomes "42s后重发".
		if (seconds == 0) {
			sendCodeButton.setEnabled(true);
			sendCodeButton.setText("重新发送");
		} else {
			sendCodeButton.setText(String.valueOf(seconds));
			sendCodeButton.append("s后重发");
		}
	}

	// 触发验证码倒计时.
	public final void startCountdown() {
		countdown[0] = 60;
		// The label is set at once so the button reads "60s后重发" before the first tick arrives.
		sendCodeButton.setText(String.valueOf(countdown[0]));
		sendCodeButton.append("s后重发");

		if (countdownTimer == null) {
			countdownTimer = CountdownTimer.create(context);
		}
		countdown[0] = 60;
		countdownTimer.setSeconds(countdown[0]);
		// The button stays disabled until updateCountdown receives 0.
		sendCodeButton.setEnabled(false);
		countdownTimer.setOnTick(seconds -> updateCountdown(seconds));
		countdownTimer.start();
	}

	// 微信登陆反馈.
	private void onWxAuthResp(BaseResp resp) {
		// Only ERR_OK continues, and the cast assumes an auth response. Any other code, such as a
		// user cancel, just shows a toast.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			SendAuth.Resp wxLoginResp = (SendAuth.Resp) resp;
			Params params = new Params();
			params.add("code", wxLoginResp.code);
			// withLoading(true) lets ApiClient show its own progress, unlike verifyCodeLogin,
			// which manages loadingDialog itself.
			ApiClient.create(context).path("/shop/open/auth/wxLogin").params(params).withLoading(true).onResult((result) -> {
				handleWxLoginResult(result);
			});
		} else {
			DialogUtils.showToast(context, "取消登录");
		}
	}

	// 验证码登陆.
	public final void verifyCodeLogin() {
		// The dialog created here is dismissed in handleVerifyLoginResult.
		showLoadingDialog();
		loadingDialog.show(getSupportFragmentManager());

		Params params = new Params();
		// Captured as final so the callback can hand the same number to handleVerifyLoginResult.
		final String phone = phoneInput.getText().toString();
		params.add("phone", phone);
		params.add("code", codeInput.getText().toString());

		ApiClient.create(context).params(params).path("/shop/open/auth/verifCodeLogin").onResult((result) -> {
			handleVerifyLoginResult(phone, result);
		});
	}

	// 发送验证码.
	public final void requestSmsCode() {
		// Agreement is the checkbox's selected state, toggled by taps on agree_container in
		// onClick.
		if (!agreeCheckbox.isSelected()) {
			DialogUtils.showAlert(getSupportFragmentManager(), "请先阅读《隐私政策》及《服务协议》，并投选是否同意登陆或注册平台账户！");
			return;
		}

		final String phone = phoneInput.getText().toString();
		// Only a minimum length is checked. For example, 10 digits shows the alert and starts no
		// countdown, while 12 characters pass.
		if (phone.length() < 11) {
			DialogUtils.showAlert(getSupportFragmentManager(), "请输入11位的手机账户");
			return;
		}
		startCountdown();	// 不管请求是否成功, 直接倒计时, 放止一直请求.

		// A fresh UUID goes out in clear with each request and is also folded into the encrypted
		// secret, together with the phone and a fixed salt.
		final String uuid = UUID.randomUUID().toString();
		final String secret = phone + "YOUR_SMS_SALT" + uuid;
		Params params = new Params();
		params.add("phone", phone);
		params.add("uuid", uuid);
		params.add("secret", UrlUtil.encrypt(secret, "YOUR_16_BYTE_KEY"));
		ApiClient.create(context).params(params).path("/shop/open/user/v1/sendSmsCode").onResult((result) -> {
			// The handler acts only on success, so a failed send gives no message; the countdown
			// is already running.
			handleSmsCodeResult(result);
		}, false);
	}

	// 使用微信登陆.
	public final void wxLogin() {
		if (!agreeCheckbox.isSelected()) {
			DialogUtils.showAlert(getSupportFragmentManager(), "请先阅读《隐私政策》及《服务协议》，并投选是否同意登陆或注册平台账户！");
			return;
		}
		Platform.getInstance().login((resp) -> onWxAuthResp(resp));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		final String phone = phoneInput.getText().toString();
		final String code = codeInput.getText().toString();

		// Requires exact lengths. An 11-digit phone with a 3-digit code leaves the button disabled
		// and grey; once both lengths match, the text turns white.
		final boolean loginEnabled = phone.length() == 11 && code.length() == 4;
		loginButton.setEnabled(loginEnabled);
		loginButton.setTextColor(loginEnabled ? 0xFFFFFFFF : 0xFF999999);
	}

	@Override
	public void setupTitle() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setContentView(R.layout.activity_login);

		// Starts disabled. The phone is prefilled before the watchers are attached, so the prefill
		// alone never enables the button.
		loginButton.setEnabled(false);
		phoneInput.setText(LoginState.getInstance(context).getPhone());

		sendCodeButton.setOnClickListener(this);
		findViewById(R.id.close_login).setOnClickListener(this);
		loginButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(this);
		codeInput.addTextChangedListener(this);
		findViewById(R.id.terms).setOnClickListener(this);
		findViewById(R.id.policy).setOnClickListener(this);
		findViewById(R.id.wx_login).setOnClickListener(this);
		findViewById(R.id.agree_container).setOnClickListener(this);
	}

	/**
	 * Only the counter is reset here; the timer keeps running until onDestroy cancels it.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// 退出时, 重置倒计时秒数.
		countdown[0] = 0;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			// 阅读并同意协议...
			case R.id.agree_container: {
				// Each tap on the container flips the agreement state read by requestSmsCode and
				// wxLogin.
				agreeCheckbox.setSelected(!agreeCheckbox.isSelected());
				break;
			}
			case R.id.send_code: {
				requestSmsCode();
				break;
			}
			// 账户登陆.
			case R.id.login: {
				verifyCodeLogin();
				break;
			}
			// 服务协议
			case R.id.terms: {
				// Relative page paths are handed to Navigator.openUrl.
				Navigator.openUrl(context, "/admin/view/open/service.html");
				break;
			}
			// 隐私政策
			case R.id.policy: {
				Navigator.openUrl(context, "/admin/view/open/privacy/policy.html");
				break;
			}
			// 使用微信登录
			case R.id.wx_login: {
				wxLogin();
				break;
			}
			case R.id.close_login: {
				finish();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling first stops further ticks from updating the button once the activity is
		// destroyed.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}
}
