/*
 * Lets the user change their nickname. The screen is filled from the launching intent's "field"
 * and "value" extras, and submit() checks the text, asks for confirmation, posts it to the server,
 * and on success writes it into the stored User and closes the screen. The request runs inside the
 * confirm callback of the shared alert. The result callback dismisses the loading dialog and
 * touches UserDataStore only when the server reports success.
 */
package com.bradetix.mall.setting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.entity.User;

import app.common.HttpClientHelper;
import app.common.KeyboardUtils;
import app.common.ToastUtil;
import app.db.UserDataStore;
import app.listener.DebouncedClickListener;
import app.view.binding.ViewId;

import java.util.HashMap;
import java.util.Map;

/**
 * Edit common user info text
 */
public class UserEditInputActivity extends BaseActivity {

	@ViewId(R.id.input)    public EditText inputView;//输入框
	@ViewId(R.id.tip)      public TextView tipView;//说明
	
	@Override
	public void initViews() {
		TitleBar titleBar = findViewById(R.id.title_bar);
		Intent intent = getIntent();
		
		// Only the "nickname" field is handled; for any other value the title bar gets no submit
		// action and the tip and input stay empty.
		final String editField = intent.getStringExtra("field");
		String value = intent.getStringExtra("value");
		
		if (TextUtils.equals(editField, "nickname")) {
			titleBar.setBackTitleAndRightAction("编辑用户名", new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					submit();
				}
			});
			
			tipView.setText("可使用中英文（英文区分大小写）、数字、“_”和“-”组成字数限制为2-10个字符");
			inputView.setText(value);
			// Puts the cursor after the existing text: "Tom" gives position 3, and a missing value
			// gives 0.
			inputView.setSelection(value == null ? 0 : value.length());
		}
		
		
	}
	
	/**
	 * 提交修改
	 */
	public final void submit() {
		final String input = inputView.getText().toString();
		
		// Requires at least two characters, each a CJK ideograph in U+4E00–U+9FA5, an ASCII letter
		// or digit, '_' or '-'; "a" fails on length and "ab!" fails on the pattern.
		if (input.length() < 2 || !input.matches("[\\u4E00-\\u9FA5a-zA-Z_0-9\\-]+")) {
			ToastUtil.showToast(context, "昵称不符合规则，输入昵称规则请参考说明");
			return;
		}
		
		KeyboardUtils.hideKeyboard(context, inputView); 
		
		// The alert is created once and reused on later submits, with its message and confirm
		// listener replaced each time.
		if (alert == null) {
			alert = new Alert();
		}
		
		alert.setMessage("您确定提交修改吗？");
		alert.setModel(Alert.Model.Normal);
		alert.setConfirmListener(new Alert.ConfirmListener() {
			@Override
			public void onConfirm() {
				if (loading == null) {
					loading = new Loading(context);
				}
				loading.setMessage("保存中...");
				loading.show();
				
				Map<String, Object> params = new HashMap<>();
				params.put("nickname", input);
				
				HttpClientHelper.newInstance(context, true).post(
					"https://api.example/shop/app/userInfo/update",
					params,
					new HttpClientHelper.ResponseCallback() {
						@Override
						public void onResult(RestResponse r) {
							loading.dismiss();
							if (!r.isSuccess()) {
								Alert ar = new Alert();
								ar.setMessage(r.msg);
								ar.setModel(Alert.Model.Error);
								ar.showDialog(getSupportFragmentManager());
							}
							else {
								User u = UserDataStore.load(context);
								u.setNickname(input);
								UserDataStore.save(context, u);
								
								Alert ar = new Alert();
								ar.setModel(Alert.Model.Success);
								// The activity finishes only when the success alert is dismissed,
								// so the user sees the result first.
								ar.setDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										finish();
									}
								});
								ar.setMessage("修改成功");
								ar.showDialog(getSupportFragmentManager());
							}
						}
					  });
			}
		});
		alert.showDialog(getSupportFragmentManager());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit_input);
		inputView.setHint("输入用户名");
	}
}
