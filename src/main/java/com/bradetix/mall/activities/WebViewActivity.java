/*
 * Shows a web page in an IWebView. The title bar takes the page's title, and the progress bar is
 * hidden when loading finishes. A non-empty "url" extra is loaded directly. Otherwise the "view"
 * query parameter of the intent's data URI is loaded, unless that parameter starts with "file:".
 * setupTitle is left empty, so the title comes only from onTitleReceived.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.shop.core.utils.StringUtils;
import app.shop.core.utils.ViewId;

import com.bradetix.mall.widgets.IWebView;

@SuppressLint("NonConstantResourceId")
public class WebViewActivity extends DeprecatedBaseActivity implements IWebView.WebListener {

    @ViewId(2131231108)
    public ProgressBar progressBar;

    @Override
    public void onTitleReceived(String title) {
        titleBar.setTitle(title);
    }

    @Override
    public void onPageFinished() {
        // Once hidden, the bar is never shown again in this class, even if another page starts
        // loading.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setupTitle() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427532);

        IWebView webView = (IWebView) findViewById(2131231356);
        webView.setOnWebListener(this);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if (StringUtils.isEmpty(url)) {
            Uri uri = intent.getData();
            // With no data URI, or no "view" parameter, nothing is loaded and the progress bar
            // stays visible.
            String view = uri == null ? null : uri.getQueryParameter("view");
            // A link from outside names a web page or a site path, never a file of the app.
            if (view != null && !view.startsWith("file:")) {
                webView.loadUrl(view);
            }
        } else {
            webView.loadUrl(url);
        }


    }

}
