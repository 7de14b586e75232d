/*
 * A WebView that configures its settings on construction and reports a header alpha while it
 * scrolls. The settings enable JavaScript, fit the page to the view width, and block mixed HTTP
 * content on API 21 and above. onScrollChanged maps the first 100dp of vertical scroll linearly
 * onto 0–255 for the registered OnAlphaListener, and values past 100dp stay at 255.
 */
package com.bradetix.mall.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.DensityUtils;

public class VIPWebView extends WebView {

    public final Context context;

    /**
     * While this is null, scrolling produces no alpha callbacks.
     */
    public OnAlphaListener alphaListener = null;

    public VIPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebSettings() {
        WebSettings settings = getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);          //支持缩放
        settings.setDisplayZoomControls(true);
        settings.setBuiltInZoomControls(false);     //设置内置的缩放控件;若为false，则该WebView不可缩放
        settings.setUseWideViewPort(true);          //使 html 宽度和 webview 宽度一致
        settings.setLoadWithOverviewMode(true);     //缩放至屏幕的大小
        settings.setLoadsImagesAutomatically(true);     //加载图片

        //适配 Android 5.0 及以上 http 与 https 混合问题 (0允许https和http混合使用，1不允许，2兼容模式)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks HTTP resources on HTTPS pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // With a default WebViewClient set, clicked links load inside this view.
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient());
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if(alphaListener!= null){
            // For example, at a density of 3 topY is 300px, so top 150 gives (150/300)*255 = 127.
            final int topY = DensityUtils.dp2px(context, 100.0F);
            if(top < topY ){
                alphaListener.onAlpha((int)(( top / (float)topY)  * 255));
            }else{
                alphaListener.onAlpha(255);
            }
        }
    }

    public void setOnAlphaListener(OnAlphaListener listener){
        this.alphaListener = listener;
    }

    public interface OnAlphaListener {
        void onAlpha (int alpha);
    }
}
