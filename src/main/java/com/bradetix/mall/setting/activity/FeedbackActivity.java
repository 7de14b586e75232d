/*
 * Collects a feedback text and posts it as "description"; the input is limited by InputFilterImpl
 * and a 200-character cap. A debounced confirm click runs submitFeedback, which rejects empty text
 * with a toast, shows a loading dialog while the request runs, then shows the server's error or a
 * success alert whose dismissal closes the screen.
 */
package com.bradetix.mall.setting.activity;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.RestResponse;

import app.view.binding.ViewId;
import app.view.filter.InputFilterImpl;
import app.listener.DebouncedClickListener;
import app.common.HttpClientHelper;
import app.common.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {
    @ViewId(R.id.feedback)
    public EditText feedbackInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setContentView(R.layout.feedback_activity);

        // Filters run in array order: InputFilterImpl first, then the length cap, which cuts any
        // longer input to 200 characters.
        InputFilter[] inputFilters = {
                new InputFilterImpl(),
                new InputFilter.LengthFilter(200)
        };

        feedbackInput.setFilters(inputFilters);

        // clickListener is read here, so initData must already have assigned it.
        findViewById(R.id.confirm).setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = null;

    @Override
    public void initData() {
        clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submitFeedback();
            }
        };
    }

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);

        titleBar.setBackTitle("意见反馈");
    }

    public final void submitFeedback() {
        String feedback = feedbackInput.getText().toString();

        // Only a truly empty field is rejected; text of only spaces is still sent.
        if (feedback.isEmpty()) {
            ToastUtil.showToast(context, "请输入意见内容");
            return;
        }

        if (loading == null) loading = new Loading(context);

        loading.setMessage("提交中...");
        loading.show();

        Map<String, Object> argMap = new HashMap<>();

        argMap.put("description", feedback);

        HttpClientHelper.newInstance(context, true).post("https://api.example/shop/app/suggestion/add", argMap, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                // Loading is dismissed first so the result alert is not hidden behind it.
                loading.dismiss();

                if (!response.isSuccess()) {
                    // On failure the screen stays open so the user can edit the text and submit
                    // again.
                    Alert.showError(getSupportFragmentManager(), response.msg, false);
                    return;
                }

                Alert.showSuccess(getSupportFragmentManager(), "提交成功", true, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        });
    }
}
