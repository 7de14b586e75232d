/*
 * Shows the privacy policy in a web view, with close and agree buttons. onCreate wires both
 * buttons, registers this screen as the web listener, and loads the page. The web view then calls
 * back to set the title bar from the page title and, on completion, to hide the progress bar and
 * enable the buttons. Agreeing clears the stored login state, opens the main screen and closes
 * this one, while closing only finishes.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import base.common.app.util.LoginState;
import base.common.app.util.Navigator;

import com.bradetix.mall.R;
import com.bradetix.mall.widgets.IWebView;

/**
 * 隐私政策界面
 */
@SuppressLint("NonConstantResourceId")
public class PrivateAgreementActivity extends DeprecatedBaseActivity implements IWebView.WebListener {
    //加载进度条
    public ProgressBar progressBar;
    //关闭按钮
    public View closeButton;
    //同意按钮
    public View agreeButton;

    @Override
    public void setupTitle() {
        // Placeholder title until onTitleReceived replaces it with the loaded page's title.
        titleBar.setTitle("隐私政策");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int btnId = view.getId();
        if (btnId == R.id.btn_close){
            finish();
        } else if (btnId == R.id.btn_agree){
            agreeAndEnter();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        //设置布局
        setContentView(R.layout.activity_private_agreement);
        IWebView webview = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress_bar);
        closeButton = findViewById(R.id.btn_close);
        agreeButton = findViewById(R.id.btn_agree);
        //分别设置点击事件
        closeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        //设置WebListener
        webview.setOnWebListener(this);
        //加载隐私政策页面
        webview.loadUrl("/admin/view/open/privacy/policy.html");
    }

    /**
     * 设置标题栏
     * @param title String title
     */
    @Override
    public void onTitleReceived(String title) {
        titleBar.setTitle(title);
    }

    /**
     * 页面加载完成
     */
    @Override
    public void onPageFinished() {
        //将进度条隐藏，关闭按钮和同意按钮设置为可点击状态
        progressBar.setVisibility(View.GONE);
        // The buttons are enabled only once the page finishes, so if the layout starts them
        // disabled the user can act only after the policy has loaded.
        closeButton.setEnabled(true);
        agreeButton.setEnabled(true);
    }

    /**
     * 同意后进入MainActivity页面
     */
    public final void agreeAndEnter(){
        // Login state is cleared before the main screen opens, so it starts without a logged-in
        // user.
        LoginState.of(context).clear();
        Navigator.open(context,MainActivity.class);
        //关闭当前界面
        finish();
    }
}
