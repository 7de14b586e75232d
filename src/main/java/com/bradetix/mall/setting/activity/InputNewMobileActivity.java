/*
 * Lets the user enter a new mobile number and enables confirm once the input reaches 11
 * characters. Confirm sends an SMS code request and, without waiting for the reply, opens
 * BindNewMobileActivity with the number and the newBind flag read from this screen's Intent. That
 * screen starts its resend countdown as soon as it opens, matching the request just sent from
 * here.
 */
package com.bradetix.mall.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.entity.RestResponse;

import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;
import app.mall.core.common.listener.TextWatcherAdapter;
import app.common.AppSettings;
import app.common.CryptoUtil;
import app.common.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 输入新手机号码界面。
 */
public class InputNewMobileActivity extends BaseActivity {
    @ViewId(R.id.phone)
    public EditText mobileInput;

    @ViewId(R.id.confirm)
    public Button confirmButton;

    /**
     * 标志位，为 true 表示是新用户绑定。
     */
    public boolean newBind;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_new_mobile_activity);

        confirmButton.setEnabled(false);
        confirmButton.setTextColor(0xff202020);

        // Passed on unchanged, so the code screen chooses between code login and binding.
        newBind = getIntent().getBooleanExtra("newBind", false);

        mobileInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String mobile = s.toString();

                // "1380000000" (10 digits) keeps confirm disabled and "13800000000" (11) enables
                // it; length is the only check, so any characters count.
                if (mobile.length() < 11) {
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

        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sendCodeAndNavigate();
            }
        });
    }

    public final void sendCodeAndNavigate() {
        String mobile = mobileInput.getText().toString();
        // 调接口，发送短信验证码。
        Map<String, Object> argMap = new HashMap<String, Object>();
        // A fresh UUID per request changes the encrypted secret, which covers the mobile, a fixed
        // string and this UUID.
        String uuid = UUID.randomUUID().toString();

        argMap.put("phone", mobile);
        argMap.put("uuid", uuid);
        argMap.put("secret", CryptoUtil.encryptAes(mobile + "YOUR_SMS_SALT" + uuid,
            AppSettings.get(context, "sms.key"), AppSettings.get(context, "sms.iv")));

        HttpClientHelper.newInstance(context, false)
                .post("https://api.example/shop/open/user/v1/sendSmsCode", argMap, new HttpClientHelper.ResponseCallback() {
                    @Override
                    public void onResult(RestResponse response) {
                        // 发送验证码，不用理会发送结果。
                    }
                });

        // The next screen opens at once; if the code never arrives, the user resends from its
        // countdown link.
        Intent intent = new Intent(context, BindNewMobileActivity.class);

        // The extra keys must match what BindNewMobileActivity reads: "mobile" and "newBind".
        intent.putExtra("mobile", mobileInput.getText().toString());
        intent.putExtra("newBind", newBind);

        startActivity(intent);
    }
}
