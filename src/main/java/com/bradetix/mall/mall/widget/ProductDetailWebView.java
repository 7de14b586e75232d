/*
 * Shows a product's rich-text description in a WebView. setDetail reads "details" and "simpleDesc"
 * from a JSON object and hides the view when both are empty. Otherwise it wraps them with
 * buildHtml into a complete page and loads that page with no base URL. The constructor applies the
 * settings once, with JavaScript on, so the inline script in the page can resize images. All three
 * touch methods return false, so the view never takes touches itself.
 */
package com.bradetix.mall.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bradetix.mall.entity.JSONObject;

public class ProductDetailWebView extends WebView{

    public ProductDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSettings();
    }

    /**
     * Builds the page by plain string concatenation. simpleDesc goes inside a div with an empty
     * paragraph before and after it, and details follows straight after in the body.
     */
    public final String buildHtml(String details, String simpleDesc) {
        String html = "<!DOCTYPE html>";

        html += "<html>";

        html += "<head>";
        html += "<meta charset=\"utf-8\">";
        html += "<meta http-equiv=\"Cache-Control\" content=\"no-cache, no-store, must-revalidate\" />";
        html += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no\">";
        html += "<title>商品详情</title>";
        html += "<style type=\"text/css\">html,body {width: 100%;" +
                "height: auto;" +
                "padding: 0;" +
                "margin: 0;" +
                "box-sizing: border-box;" +
                "-webkit-box-sizing: border-box;" +
                "background-color:white;" +
                "}";
        html += "body{padding-left:15px;padding-right:15px;}";
        html += "</style>";
        html += "</head>";

        html += "<body>";
        html += "<p></p>";
        html += "<div>";
        // Both fragments are inserted as raw markup, so any HTML they contain is rendered; a null
        // value would be appended as the text "null".
        html += simpleDesc;
        html += "<p></p>";
        html += "</div>";
        html += details;
        html += "</body>";

        html += "<footer>";
        html += "<script type=\"text/javascript\">";
        // The script runs once, right after the body has been parsed. It forces every img to full
        // width with proportional height, so wide images fit inside the 15px-padded body instead
        // of overflowing it.
        html += "function setImage(){" +
                    "let images = document.getElementsByTagName(\"img\");" +
                    "for (var i = 0; i < images.length; i++) {" +
                        "let image = images[i];" +
                        "image.style.width = \"100%\";" +
                        "image.style.height = \"auto\";" +
                    "}" +
                "};";
        html += "setImage();";
        html += "</script>";
        html += "</footer>";

        html += "</html>";

        return html;
    }

    /**
     * Setup webview settings
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initSettings() {

        WebSettings settings = getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // Must stay on, or the setImage script added by buildHtml never runs.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);

        settings.setSupportZoom(true);          //支持缩放
        settings.setDisplayZoomControls(true);	//设置是否显示缩放控制器
        settings.setBuiltInZoomControls(false);  //设置是否使用内置的缩放控制器
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);//是否一开始打开之后就最大化加载画面(挨个缩放他自适应宽度)

        settings.setLoadsImagesAutomatically(true);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置不用缓存，只从网络获取数据.

        setWebChromeClient(new WebChromeClient());
     }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // dispatchTouchEvent returns false without calling super, so the WebView receives no touch
        // input at all and links in the HTML cannot be tapped; gestures are left to the parent
        // view.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public void setDetail(JSONObject jsonObject) {
        String details = jsonObject.getString("details");
        String simpleDesc = jsonObject.getString("simpleDesc");

        // TextUtils.equals treats null and "" as different, so a null field does not count as
        // empty here and the view stays visible.
        if(TextUtils.equals(details, "") && TextUtils.equals(simpleDesc, "")) {
            this.setVisibility(GONE);
        }
        else {
            this.setVisibility(VISIBLE);

            String html = buildHtml(details, simpleDesc);
            // With a null base URL, relative links and image paths in the fragments have no origin
            // to resolve against.
            this.loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", "UTF-8", null);
        }
    }
}
