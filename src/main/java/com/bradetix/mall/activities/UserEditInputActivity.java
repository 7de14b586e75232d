/*
 * Edits the user's nickname on the server and in the locally stored user. setupTitle reads the
 * "field" and "value" extras. onCreate fills the title, hint and input only when fieldName is
 * "nickname" once super.onCreate has returned. A submit tap validates the text, hides the keyboard
 * and shows a confirmation Alert with this activity as its dismiss callback. onDismiss posts the
 * new nickname only when the dialog was confirmed. onUpdateResult updates the cached user and
 * finishes the activity after the success toast.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.shop.core.user.UserStore;
import app.shop.core.listeners.DismissCallback;
import app.shop.core.utils.ApiClient;
import app.shop.core.utils.DialogUtils;
import app.shop.core.utils.KeyboardUtils;
import app.shop.core.utils.ViewId;

import com.bradetix.mall.dialogs.Alert;
import com.bradetix.mall.dialogs.IToast;
import com.bradetix.mall.entities.Params;
import com.bradetix.mall.entities.Result;
import com.bradetix.mall.entities.User;

@SuppressLint("NonConstantResourceId")
public class UserEditInputActivity extends DeprecatedBaseActivity implements DismissCallback {

    @ViewId(2131230950)
    public EditText nicknameInput;
    @ViewId(2131231286)
    public TextView hintText;
    @ViewId(2131231329)
    public TextView titleText;

    /**
     * fieldName and fieldValue stay null when the intent lacks the "field" or "value" extras; a
     * null fieldName skips the nickname set-up in onCreate.
     */
    public String fieldName = null;     // 要修改的字段名
    public String fieldValue = null;    // 字段的值
    public Alert confirmAlert = null;

    // 修改用户信息回调
    private void onUpdateResult(String newValue, Result result) {
        // The loading dialog is closed whether the update succeeded or failed.
        loadingDialog.dismiss();
        if (result.isSuccessful()) {
            User user = UserStore.getUser(context);
            // With no cached user, a successful update shows no toast and leaves the screen open.
            if (user != null) {
                user.nickname = newValue;
                UserStore.saveUser(context, user);
                IToast.create(getSupportFragmentManager())
                        .withDismissListener(this::finish)
                        .showText("修改成功");
            }
        } else {
            IToast.create(getSupportFragmentManager()).showText(result.msg);
        }
    }

    @Override
    public void setupTitle() {
        Intent intent = getIntent();
        // 从intent里面获取字段的名字及当前值
        fieldName = intent.getStringExtra("field");
        fieldValue = intent.getStringExtra("value");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == 2131231116) {
            // 点击了提交按钮
            String newNickname = nicknameInput.getText().toString();

            // 对输入的字符串进行验证

            // 昵称规则：至少2个字符，只能由中英文、数字、“-”和“_”组成
            if (newNickname.length() < 2 || !newNickname.matches("[\u4e00-\u9fa5a-zA-Z_0-9\\-]+")) {
                DialogUtils.showMessage(contentFrame, "昵称不符合规则，输入昵称规则请参考说明");
                return;
            }

            // 隐藏软键盘
            KeyboardUtils.hide(context, nicknameInput);

            // 显示确认提交对话框
            if (confirmAlert == null) {
                // Created once and reused on later submits.
                confirmAlert = new Alert();
            }
            confirmAlert.setMessage("您确定提交修改吗？");
            // This activity is the callback, so onDismiss runs on any dismissal and checks the
            // confirmed flag itself.
            confirmAlert.setDismissCallback(this);
            confirmAlert.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427531);
        nicknameInput.setHint("输入用户名");

        // 根据传过来的field不同，显示不同提示文字
        if ("nickname".equals(fieldName)) {
            titleText.setText("编辑用户名");
            hintText.setText("可使用中英文（英文区分大小写）、数字、“_”和“-”组成字数限制为2-10个字符");
            nicknameInput.setText(fieldValue);
            // Puts the cursor after the prefilled value; a null value gives position 0.
            nicknameInput.setSelection(fieldValue != null ? fieldValue.length() : 0);
        }

        // 点击事件监听
        findViewById(2131231024).setOnClickListener(this);
        findViewById(2131231116).setOnClickListener(this);
    }


    @Override
    public void onDismiss() {
        // 确认提交对话框点击确认回调
        if (confirmAlert != null && confirmAlert.confirmed) {
            showLoadingDialog();
            loadingDialog.setMessage("提交中...");
            loadingDialog.show(getSupportFragmentManager());

            // The value is read again from the input at confirmation time and passed on, so the
            // cached user receives the same string that was posted.
            String newValue = nicknameInput.getText().toString();
            Params params = new Params();
            params.add("nickname", newValue);

            // 请求接口，修改用户信息
            ApiClient.with(context)
                    .url("/shop/app/userInfo/update")
                    .params(params)
                    .post((result -> {
                        onUpdateResult(newValue, result);
                    }));
        }
    }

}
