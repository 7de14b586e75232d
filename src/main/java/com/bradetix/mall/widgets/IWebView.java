/*
 * Sets up a WebView in its constructor: JavaScript and DOM storage on, no cache, zoom without
 * on-screen controls, and no scrollbars or overscroll. loadUrl passes absolute and file URLs
 * through unchanged and puts a fixed site base in front of any other path. The two inner clients
 * forward page-finished and title events to a single WebListener.
 */
package com.bradetix.mall.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mall.core.utils.StringUtils;

/**
 * 一个为展示网页进行适配和设置的 WebView
 * 同时兼容本地资源展示
 */
@SuppressLint("SetJavaScriptEnabled")
public class IWebView extends WebView {
    /**
     * Both clients read this field when each event fires, so it can be set after loading has
     * started; while it is null, the events are dropped.
     */
    public WebListener listener = null;

    public IWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public final void initSettings() {
        // An exception here stops the remaining steps, including the client setup at the end.
        try {
            WebSettings settings = getSettings();
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setSupportZoom(true);
            settings.setDisplayZoomControls(false);
            settings.setBuiltInZoomControls(true);
            // Fixing the text zoom at 100 keeps the system font scale from resizing page text, and
            // the wide viewport with overview mode fits the page to the view's width.
            settings.setTextZoom(100);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            setScrollContainer(false);
            setFadingEdgeLength(0);
            setHorizontalScrollBarEnabled(false);
            setVerticalScrollBarEnabled(false);
            setOverScrollMode(View.OVER_SCROLL_NEVER);
            setWebViewClient(new PageClient(this));
            setWebChromeClient(new TitleChromeClient(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUrl(@NonNull String url) {
        // An empty URL is ignored. A path such as "/a/b" is loaded as the fixed https base
        // followed by "/a/b".
        if (StringUtils.isEmpty(url)) return;
        if (url.startsWith("file:///") ||
                url.startsWith("http://") || url.startsWith("https://")) {
            super.loadUrl(url);
        } else {
            super.loadUrl("https://shop.example" + url);
        }
    }

    public void setOnWebListener(WebListener listener) {
        this.listener = listener;
    }

    public interface WebListener {
        void onTitleReceived(String title);
        void onPageFinished();
    }

    /**
     * 页面加载客户端监听器
     */
    public static final class PageClient extends WebViewClient {
        public final IWebView webView;

        public PageClient(IWebView webView) {
            this.webView = webView;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webView.listener != null) {
                webView.listener.onPageFinished();
            }
        }
    }

    /**
     * 接收网页标题的监听器
     */
    public static final class TitleChromeClient extends WebChromeClient {
        public final IWebView webView;
        public TitleChromeClient(IWebView webView) {
            this.webView = webView;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (webView.listener != null) {
                webView.listener.onTitleReceived(title);
            }
        }
    }
}
