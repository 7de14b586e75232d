/*
 * Lets the signed-in user see the bound phone number and bind or unbind a WeChat account. onCreate
 * reads the locally stored User to seed wxBound and both labels, and both text views share one
 * debounced listener built in initData. Tapping the WeChat item does one of two things: it asks
 * for confirmation and calls the unbind endpoint, or it runs WeChat authorization and posts the
 * returned code to the bind endpoint. On success each path updates wxBound, the label and the
 * saved User's isBindWX flag together, so a later visit reads the same state.
 */
package com.bradetix.mall.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.entity.User;
import com.bradetix.mall.util.Platform;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.common.HttpClientHelper;
import app.common.IntentHelper;
import app.common.ToastUtil;
import app.db.UserDataStore;
import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;
import app.wechat.WeChatCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 帐号与安全设置
 */
public class AccountSecurityActivity extends BaseActivity {
    
    @ViewId(R.id.tv_bind_wx)
    public TextView wxBindText;
    @ViewId(R.id.tv_bind_mobile)
    public TextView phoneText;

    /**
     * Decides which branch toggleWxBinding takes. It must stay in step with the label text and
     * with the stored User's isBindWX value of 1 or 0.
     */
    public boolean wxBound = false;
    /**
     * Must be assigned before onCreate attaches it to the two text views, otherwise they get a
     * null listener and clicks do nothing.
     */
    public View.OnClickListener clickListener;
    
    /**
     * Branches on the cached wxBound flag rather than asking the server. A stale flag therefore
     * sends the user down the wrong path until the screen is reopened.
     */
    public final void toggleWxBinding() {
        if (this.wxBound) {
            // 已绑定微信的要确认是否需要解除绑定
            if (alert == null) {
                // The shared alert is created lazily and reused. Message, model and confirm
                // listener are reset on every call so earlier settings do not leak into this
                // dialog.
                alert = new Alert();
            }
            alert.setMessage("确认要解绑微信号吗？");
            alert.setModel(Alert.Model.Normal);
            alert.setConfirmListener(new Alert.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // 解绑微信号
                    if (loading == null) {
                        loading = new Loading(context);
                    }
                    loading.setMessage("解绑中...");
                    loading.show();
                    HttpClientHelper.newInstance(context, true).get("https://mall.example/shop/app/userInfo/unbind/wx", new HttpClientHelper.ResponseCallback() {
                        @Override
                        public void onResult(RestResponse response) {
                            // The loading dialog is dismissed before the result is checked, so it
                            // closes on both success and failure.
                            loading.dismiss();
                            if (response.isSuccess()) {
                                if (alert == null) {
                                    alert = new Alert();
                                }
                                alert.setModel(Alert.Model.Success);
                                alert.setMessage("解绑成功");
                                alert.showDialog(getSupportFragmentManager());
                                
                                // 修改是否绑定微信的状态
                                wxBound = false;
                                wxBindText.setText("未绑定");
                                
                                // Loads, edits and saves back the stored User so the bound state
                                // survives leaving this screen. onCreate reads this same flag next
                                // time.
                                User u = UserDataStore.load(context);
                                u.setIsBindWX(0);
                                UserDataStore.save(context, u);
                                
                            } else {
                                ToastUtil.showToast(context, response.msg);
                            }
                        }
                    });
                }
            });
            alert.showDialog(getSupportFragmentManager());
            
        } else {
            // 执行微信授权
            Platform.getInstance().login(new WeChatCallback() {

                @Override
                public void onResponse(BaseResp resp) {
                    // The callback is used only for WeChat authorization, so the response is cast
                    // to the auth response to get its one-time code.
                    SendAuth.Resp r = (SendAuth.Resp) resp;

                    // 在这调用绑定微信接口之前，要弹出loading
                    if (loading == null) {
                        loading = new Loading(context);
                    }
                    loading.setMessage("绑定中...");
                    loading.show();
                    
                    Map<String, Object> data = new HashMap<>();
                    // Only the authorization code is sent. The server is expected to exchange it,
                    // and no token is handled here.
                    data.put("code", r.code);

                    HttpClientHelper.newInstance(context, true).post("https://mall.example/shop/app/userInfo/bind/wx", data, new HttpClientHelper.ResponseCallback() {
                        @Override
                        public void onResult(RestResponse response) {
                            loading.dismiss();

                            if (response.isSuccess()) {
                                if (alert == null) {
                                    alert = new Alert();
                                }
                                alert.setModel(Alert.Model.Success);
                                alert.setMessage("绑定成功");
                                alert.showDialog(getSupportFragmentManager());

                                // 修改是否绑定微信的状态
                                wxBound = true;
                                wxBindText.setText("解绑");

                                User u = UserDataStore.load(context);
                                u.setIsBindWX(1);
                                UserDataStore.save(context, u);

                            } else {
                                ToastUtil.showToast(context, response.msg);
                            }
                        }
                    });
                }
            });
            
        }
    }

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setBackTitle("账户与安全");
    }

    @Override
    public void initData() {
        clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Phone edits are opened as a separate new-task activity, while WeChat clicks stay
                // on this screen.
                if (v.getId() == R.id.tv_bind_mobile) {
                    // 修改手机号码点击
                    IntentHelper.startActivityNewTask(context, InputNewMobileActivity.class);
                } else if (v.getId() == R.id.tv_bind_wx) {
                    //微信绑定点击
                    toggleWxBinding();
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        // 看一下登录用户是否绑定了微信
        User u = UserDataStore.load(context);
        // Any value other than 1, including 0, counts as not bound.
        wxBound = (u.getIsBindWX() == 1);
        wxBindText.setText(wxBound ? "解绑" : "未绑定");
        wxBindText.setOnClickListener(clickListener);
        phoneText.setText(u.getPhone());
        phoneText.setOnClickListener(clickListener);
    }
    
}
