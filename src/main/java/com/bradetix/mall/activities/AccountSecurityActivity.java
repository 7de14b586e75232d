/*
 * Account and security screen: shows whether the stored user has WeChat bound and shows their
 * phone, and offers WeChat binding, phone rebinding and account cancellation. Binding starts a
 * login through Platform, and the result comes back in onWxAuthResponse, which posts the auth
 * code; onBindResult then updates both the label and the stored user. Cancellation runs
 * showCancelConfirm, cancelAccount and onCancelResult in turn, and on success it clears the token
 * and the stored user and closes every screen except the main one. Both requests share
 * loadingDialog: showLoading creates it, it is shown before the call and dismissed in the
 * callback.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import base.common.app.data.UserStore;
import base.common.app.listener.WxResponseListener;
import base.common.app.util.Preferences;
import base.common.app.util.Navigator;
import base.common.app.util.MessageUtil;
import base.common.app.util.InjectView;
import base.common.app.util.ViewInjector;
import base.common.app.util.EmptyUtil;
import base.common.app.util.Http;

import com.bradetix.mall.R;
import com.bradetix.mall.dialogs.Alert;
import com.bradetix.mall.entities.Params;
import com.bradetix.mall.entities.Result;
import com.bradetix.mall.entities.User;
import com.bradetix.mall.util.Platform;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

//账户安全
@SuppressLint("NonConstantResourceId")
public class AccountSecurityActivity extends BaseActivity implements WxResponseListener {

    @InjectView(R.id.wxText)
    public TextView wxBindText;
    @InjectView(R.id.phoneText)
    public TextView phoneText;
    /**
     * Mirrors the stored user's isBindWX == 1 and is checked in onClick, so a bound account never
     * starts another login.
     */
    public boolean isWxBound = false;
    /**
     * Created lazily and reused by showCancelConfirm, so repeated taps reuse one Alert.
     */
    public Alert confirmDialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        ViewInjector.inject(this);

        initTitleBar("账户与安全", false);
        User loginUser = UserStore.getUser(context);
        // With no stored user, the screen shows the account as unbound and the phone as empty
        // instead of failing.
        isWxBound = loginUser != null && loginUser.isBindWX == 1;
        wxBindText.setText(isWxBound ? "已绑定" : "未绑定");
        wxBindText.setOnClickListener(this);

        phoneText.setText(loginUser != null ? loginUser.phone : "");
        phoneText.setOnClickListener(this);

        //注销账户
        findViewById(R.id.cancelAccountText).setOnClickListener(this);
    }

    //账户注销确认
    public final void showCancelConfirm() {
        if (confirmDialog == null) {
            confirmDialog = new Alert();
        }
        confirmDialog.setMessage("您确定注销账户吗？注销后你的所有信息将全部清空且无法恢复，请谨慎操作！");
        confirmDialog.setSecondButtonText("确定注销");
        // The listener passes this activity along so that the success path can later finish every
        // other screen except this one.
        confirmDialog.setOnConfirmListener(() -> cancelAccount(this));
        confirmDialog.showDialog(getSupportFragmentManager());
    }

    //注销账户
    private void cancelAccount(Activity activity) {
        // The request is sent only when the Alert reports it was confirmed; otherwise the listener
        // does nothing.
        if (confirmDialog.confirmed) {
            showLoading();
            loadingDialog.setMessage("注销中...");
            loadingDialog.showDialog(getSupportFragmentManager());
            Http.with(context).url("/shop/app/account/cancellation.open").get(result -> onCancelResult(activity, result));
        }
    }

    //注销结果
    private void onCancelResult(Activity activity, Result result) {
        loadingDialog.dismiss();
        if (result.isSuccessful()) {
            // Token and stored user are wiped before the message appears, so the session ends even
            // if the message is never dismissed.
            Preferences.getInstance(context).setToken("");
            UserStore.clear(context);
            MessageUtil.showSuccess(getSupportFragmentManager(), "注销成功，点击空白住可关闭，并自动退出", () -> logoutAndExit(activity));
        } else {
            MessageUtil.showFailure(getSupportFragmentManager(), result.msg);
        }
    }

    //关闭其他界面并结束当前界面
    private void logoutAndExit(Activity activity) {
        // Finishes everything except the main screen and this one, then finishes this one, so the
        // main screen is what remains.
        finishOtherActivities(activity);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wxText:
                // A bound account ignores the tap; an unbound one starts the login whose result
                // returns through onWxAuthResponse.
                if (!isWxBound) {
                    Platform.getInstance().login(this);
                }
                break;
            case R.id.phoneText:
                Navigator.startActivity(context, BindMobileActivity.class);
                break;
            case R.id.cancelAccountText:
                showCancelConfirm();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWxAuthResponse(BaseResp response) {
        //微信授权结果
        SendAuth.Resp resp = (SendAuth.Resp) response;
        String code = resp.code;
        // An empty or missing code leaves nothing to bind, so only a failure message is shown and
        // no request is sent.
        if (EmptyUtil.isEmpty(code)) {
            MessageUtil.showFailure(getSupportFragmentManager(), "绑定失败");
        } else {
            showLoading();
            loadingDialog.setMessage("绑定中...");
            loadingDialog.showDialog(getSupportFragmentManager());
            Params params = new Params();
            params.add("code", code);
            Http.with(context)
              .params(params)
              .url("/shop/app/userInfo/bind/wx")
              .post(result -> onBindResult(result));
        }
    }

    //绑定微信结果
    private void onBindResult(Result result) {
        loadingDialog.dismiss();
        if (result.isSuccessful()) {
            MessageUtil.showTip(findViewById(android.R.id.content), "绑定成功");
            isWxBound = true;
            wxBindText.setText("已绑定");
            //更新用户信息中的绑定状态
            User loginUser = UserStore.getUser(context);
            // Writing the flag back into UserStore keeps it in step with isWxBound, so reopening
            // this screen still shows the account as bound.
            if (loginUser != null) {
                loginUser.isBindWX = 1;
                UserStore.saveUser(context, loginUser);
            }
        } else {
            MessageUtil.showFailure(getSupportFragmentManager(), result.msg);
        }
    }

}
