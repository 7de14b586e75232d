/*
 * Signs the user in through the Tencent open SDK auth flow, but only after the agreement box is
 * ticked. loginWithWechat checks agreeBox and calls Platform login; onWxAuthResp receives the SDK
 * response and sends its code to the server. onLoginResult then either opens BindMobileActivity
 * with newBind set, keeping this screen open, or stores the returned uid and closes.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import base.common.app.cache.UserStore;
import base.common.app.util.ApiClient;
import base.common.app.util.DialogUtils;
import base.common.app.util.JsonUtils;
import base.common.app.util.Navigator;

import com.bradetix.mall.R;
import com.bradetix.mall.entities.Params;
import com.bradetix.mall.entities.Result;
import com.bradetix.mall.entities.User;
import com.bradetix.mall.util.Platform;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class LoginActivity extends BaseActivity {

    /**
     * Its selected state is the agreement flag; each click on it toggles that state.
     */
    public View agreeBox;

    /**
     * An errCode of 0 means success, and the response is then read as a SendAuth response to get
     * the code; any other code is reported to the user as a cancelled login.
     */
    private void onWxAuthResp(BaseResp resp) {
        if (resp.errCode == 0) {
            SendAuth.Resp r = (SendAuth.Resp) resp;
            Params params = new Params();
            params.add("code", r.code);
            ApiClient.with(context)
                    .url("/shop/open/auth/wxLogin")
                    .params(params)
                    .showLoading(true)
                    .onSuccess(this::onLoginResult);
        } else {
            DialogUtils.showToast(context, "取消登录");
        }
    }

    private void onLoginResult(Result result) {
        JSONObject data = JsonUtils.parseObject(result.data);
        boolean value = JsonUtils.getBoolean(data, "needBindPhone");
        // When the server asks for a phone binding, no user is saved, and this activity stays
        // under the bind screen.
        if (value) {
            Intent intent = new Intent(context, BindMobileActivity.class);
            intent.putExtra("newBind", true);
            startActivity(intent);
            return;
        }
        int uid = JsonUtils.getInt(data, "uid");
        User user = new User();
        user.uid = uid;
        // Saving a user that holds only the uid marks the user as logged in before the screen
        // closes.
        UserStore.saveUser(context, user);
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.wechat_login_layout://微信登录
                loginWithWechat();
                break;
            case R.id.shop_Service:
                Navigator.openWebPage(context, "/admin/view/open/service.html");
                break;
            case R.id.privacy_policy:
                Navigator.openWebPage(context, "/admin/view/open/privacy/policy.html");
                break;
            case R.id.check_box:
                agreeBox.setSelected(!agreeBox.isSelected());
                break;
            case R.id.id_img_back_login:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.wechat_login_layout).setOnClickListener(this);
        findViewById(R.id.shop_Service).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        agreeBox = findViewById(R.id.check_box);
        agreeBox.setOnClickListener(this);
        findViewById(R.id.id_img_back_login).setOnClickListener(this);
    }

    public final void loginWithWechat() {
        // The SDK login is not started until the agreement box is selected.
        if (!agreeBox.isSelected()) {
            DialogUtils.showMessage(getSupportFragmentManager(),
                    "请先阅读《隐私政策》及《服务协议》，并勾选是否同意登陆或注册平台账户！");
            return;
        }
        Platform.getInstance().login(this::onWxAuthResp);
    }

}
