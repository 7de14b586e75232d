/*
 * Shows the privacy policy in a WebView and records the user's consent. The page's title becomes
 * the title bar text. Tapping agree marks the policy as read and opens MainActivity, while back
 * just closes the screen.
 */
package com.bradetix.mall.setting.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradetix.mall.MainActivity;
import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.TitleBar;

import app.common.PrivacyMarker;
import app.view.binding.ViewId;

/**
 * 隐私协议
 */
@SuppressLint({"SetJavaScriptEnabled", "NonConstantResourceId"})
public class PrivateAgreementActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.id_private_web_view)
    public WebView webView;

    // Assigned in initViews; onReceivedTitle writes to it, so it must be set before the page
    // reports its title.
    public TitleBar titleBar;

    @Override
    public void initViews() {
        this.titleBar = this.findViewById(R.id.id_title_bar);
        this.titleBar.setBackTitle("");
    }

    @Override
    public void onClick(View view) {
        // The tapped button is disabled at once, so a second tap can't start MainActivity twice.
        view.setEnabled(false);

        if (view.getId() == R.id.id_back_btn) {
            this.finish();

        } else {
            // Consent is recorded before MainActivity starts.
            PrivacyMarker.getInstance(context).setPrivacyPolicyRead();
            this.startActivity(new Intent(context, MainActivity.class));
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_private_agreement_view);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleBar.setTitle(title);
            }
        });

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://api.example/admin/open/privacy_policy.html");

        this.findViewById(R.id.id_back_btn).setOnClickListener(this);
        this.findViewById(R.id.id_agree_btn).setOnClickListener(this);
    }


}
