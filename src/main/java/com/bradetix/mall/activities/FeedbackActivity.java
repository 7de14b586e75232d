/*
 * Collects free-text feedback and posts it as "description" to the suggestion endpoint.
 * submitFeedback checks the input and shows a loading dialog before sending, and onSubmitResult
 * closes the dialog, then shows either the server's error alert or a thank-you alert that finishes
 * the activity when closed.
 */
package com.bradetix.mall.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import lib.common.app.util.ApiClient;
import lib.common.app.util.DialogUtils;

import com.bradetix.mall.R;
import com.bradetix.mall.entities.Params;
import com.bradetix.mall.entities.Result;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity {

	/**
	 * Looked up with findViewById in onCreate, not injected, so it stays null until then.
	 */
	public EditText feedbackInput;

	// 提交用户反馈...
	public final void submitFeedback() {
		final String content = feedbackInput.getText().toString();
		// Only an empty string is rejected; whitespace-only text is still sent.
		if (content.isEmpty()) {
			DialogUtils.showToast(context, "请输入意见内容");
			return;
		}

		// 显示加载指示器.
		showLoading();
		loadingDialog.setMessage("提交中...");
		loadingDialog.show(getSupportFragmentManager());

		Params params = new Params();
		params.add("description", content);
		ApiClient.create(context).path("/shop/app/suggestion/add").params(params).onResult((result) -> onSubmitResult(result));
	}

	// 提交用户反馈反馈.
	private void onSubmitResult(Result result) {
		loadingDialog.dismiss();
		if (!result.isSuccessful()) {
			DialogUtils.showAlert(getSupportFragmentManager(), result.msg);
			return;
		}

		// 提交成功, 显示感谢信息.
		DialogUtils.showAlertWithCallback(getSupportFragmentManager(), "提交成功，感谢您的反馈，请点击任意空白处关闭！", this::finish);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initTitleBar("一键反馈", false);

		feedbackInput = findViewById(R.id.text);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		final int id = view.getId();
		switch (id) {
			case R.id.submit: {
				submitFeedback();
				break;
			}
			default:
				break;
		}
	}
}
