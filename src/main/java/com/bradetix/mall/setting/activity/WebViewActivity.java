/*
 * Shows a web page in a WebView; the page title becomes the title bar text, and the back button
 * steps through web history before leaving. onCreate takes the URL from the "url" extra or, when
 * that is empty, from the "view" query parameter of the launching URI. Anything that is not http
 * or https falls back to ERROR_URL. When "addSessionId" is set and the URL is https on ERROR_URL's
 * host, a session cookie is attached both as a request header and in CookieManager.
 */
package com.bradetix.mall.setting.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.TitleBar;

import app.common.CryptoUtil;
import app.common.EmptyChecks;
import app.common.IntentHelper;
import app.common.SessionUtils;
import app.listener.DebouncedClickListener;
import app.view.binding.ViewId;

import java.util.HashMap;
import java.util.Map;

/**
 * Common page for Web view
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {

	private static final String ERROR_URL = "https://api.example/shop/open/common/appError";

	@ViewId(R.id.web_view) public WebView webView;
	public TitleBar titleBar;

	@Override
	public void initViews() {
		titleBar = findViewById(R.id.title_bar);
		titleBar.setBackTitle("加载中");
		titleBar.setLeftButtonClickListener(new DebouncedClickListener() {

			@Override
			public void onDebouncedClick(View v) {
				// Goes back within the page history first, so the activity closes only when there
				// is no earlier page.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					onBackPressed();
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setContentView(R.layout.activity_webview);

		WebSettings wds = webView.getSettings();
		wds.setDefaultTextEncodingName("UTF-8");
		wds.setJavaScriptEnabled(true);
		wds.setJavaScriptCanOpenWindowsAutomatically(true);
		wds.setDomStorageEnabled(true);
		wds.setSupportZoom(true);
		wds.setDisplayZoomControls(true);
		wds.setBuiltInZoomControls(false);
		wds.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wds.setUseWideViewPort(true);
		wds.setLoadWithOverviewMode(true);
		wds.setLoadsImagesAutomatically(true);
		wds.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setScrollContainer(false);
		webView.setFadingEdgeLength(0);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// 保留，请勿移除或修改JavascriptInterface名字
		webView.addJavascriptInterface(new JsBridge(), "android");

		webView.setWebChromeClient(new ChromeClient());
		webView.setWebViewClient(new WebViewClient());

		// 接入侧接收参数
        final boolean withSessionId = getIntent().getBooleanExtra("addSessionId", false);
        String url = getIntent().getStringExtra("url");

        //检查是否是通过网页进入的
        if (url == null || url.isEmpty()) {
        	Uri data = getIntent().getData();
        	if (data != null) {
                url = data.getQueryParameter("view");
                // Pages reached through a link keep the "android" script bridge only when they are
                // https on the app server host; others have it removed before loading.
                if (url != null && !isAppServerUrl(url)) {
                    webView.removeJavascriptInterface("android");
                }
            }
        }

        // Empty or missing URLs, and non-web ones such as a file: URL or a string with no scheme,
        // all load the error page instead.
        if (!EmptyChecks.isStringNotEmpty(url) || !isWebUrl(url)) {
			url = ERROR_URL;
		}

		if (withSessionId && isAppServerUrl(url)) {
			// 重新同步cookie
			Map<String, String> header = new HashMap<>();
			String iv = CryptoUtil.randomString();
			// The value sent is one cookie named sessionId, holding the session value followed by
			// "&iv=" and the fresh random iv that was also passed to getSessionCookie.
			String cookie = "sessionId=" +
							SessionUtils.getSessionCookie(context, iv) +
							"&iv=" + iv;
			header.put("Cookie", cookie);

			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);		//允许接受cookie
			final String cookieUrl = url;
			// Clearing cookies is asynchronous, so the new cookie is set only in its completion
			// callback, or the clear could erase it. The Cookie header carries the value on this
			// first load, which may start before the callback runs.
			cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean value) {
					cookieManager.setCookie(cookieUrl, cookie);
					cookieManager.flush();
				}
			});

			webView.loadUrl(url, header);
		} else {
			webView.loadUrl(url);
		}
	}

	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		// Scheme comparison ignores case, so an uppercase HTTP scheme passes, while a string with
		// no scheme gives null and fails.
		return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
	}

	private static boolean isAppServerUrl(String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		// Plain http to the same host does not count; only https with a host matching ERROR_URL's
		// host, ignoring case, does.
		return "https".equalsIgnoreCase(uri.getScheme())
				&& host != null
				&& host.equalsIgnoreCase(Uri.parse(ERROR_URL).getHost());
	}

	/**
	 * 供网页调用的 JavaScript 接口
	 */
	public final class JsBridge {

		@JavascriptInterface public void toInviteApp(String inviteCode,String zsParentUserId, String parentInviteCode) {
		}

		/**
		 * Called from page script as android.jumpPeilala(url); hands the URL to
		 * IntentHelper.openUrl with this activity's context.
		 */
		@JavascriptInterface public void jumpPeilala(String url) {
			IntentHelper.openUrl(context, url);

		}
	}

	public final class ChromeClient extends WebChromeClient  {

		/**
		 * Replaces the loading placeholder set in initViews once the page reports its title.
		 */
		@Override public void onReceivedTitle(WebView view, String title) {
			titleBar.setTitle(title);
		}
	}
}
