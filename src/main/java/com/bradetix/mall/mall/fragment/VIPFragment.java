/*
 * Shows a web page in the fragment and connects it to native sharing and withdrawal screens. After
 * login, the first resume loads the page with a session cookie, and later resumes push a refreshed
 * session into the page's script instead. The `loaded` flag and `context` are inherited, since
 * this class does not declare them. The page calls back through JsBridge, registered in
 * onViewCreated: its share and poster calls are posted to the UI thread through the web view, and
 * its other calls open withdrawal activities directly. Both dialogs are created on first use and
 * reused afterwards.
 */
package com.bradetix.mall.mall.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.common.dialog.ShareDialog;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.mall.widget.VIPWebView;
import com.bradetix.mall.vip.activity.WithdrawalActivity;
import com.bradetix.mall.vip.activity.WithdrawalDetailActivity;
import com.bradetix.mall.vip.activity.WithdrawalRecordListActivity;
import com.bradetix.mall.vip.dialog.PosterDialog;
import com.bradetix.mall.util.Platform;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import app.view.binding.ViewId;
import app.listener.OnItemClickListener;
import app.wechat.WeChatCallback;
import app.common.CryptoUtil;
import app.common.ImageUtil;
import app.common.LoginHelper;
import app.common.SessionUtils;
import app.common.base.util.StatusBarUtils;
import app.common.ToastUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NonConstantResourceId")
public class VIPFragment extends BaseFragment {
    /**
     * Both dialogs stay null until the page first asks for one, then the same instance is reused
     * for every later request.
     */
    public ShareDialog shareDialog = null;
    public PosterDialog posterDialog = null;

    @ViewId(R.id.webView)
    public VIPWebView webView;
    @ViewId(R.id.titleText)
    public TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vip_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // The web view is torn down before the fragment's own destruction, so webView must not be
        // used after this point.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing the web view along with the fragment pauses animations and other pausable
        // processing while the page is hidden.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Without a login, the login flow is started, the main screen's tab is reset to 0 and
        // nothing is loaded. `loaded` stays false, so the first resume after logging in performs
        // the initial load.
        if (!LoginHelper.isLoggedIn(context)) {
            LoginHelper.login(context);
            MainPagerLayout.currentIndex = 0;
            return;
        }
        if (!loaded) {
            loaded = true;
            Map<String, String> headers = new HashMap<>();
            // A fresh iv is generated for every load, and the same value goes both into
            // getSessionCookie and into the cookie next to its result, so the pair always matches.
            String iv = CryptoUtil.randomString();
            String session = SessionUtils.getSessionCookie(context, iv);
            // For example, session "abc" and iv "xyz" give "sessionId=abc&iv=xyz".
            String cookies = "sessionId=" + session + "&iv=" + iv;
            // removeAllCookies finishes asynchronously, so the stored cookie may only be set after
            // loadUrl has started. Sending the value as an explicit header covers that first
            // request.
            headers.put("Cookie", cookies);
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            // Cookies from earlier sessions are cleared, and the new one is set once that has
            // finished. The result of the removal is ignored.
            manager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    manager.setCookie("https://shop.example", cookies);
                    // Writes the cookie to storage.
                    manager.flush();
                }
            });
            webView.loadUrl("https://shop.example/LuxuryAdmin/open/vip/main.html", headers);
        } else {
            // Page already loaded: hand the refreshed session to the page script
            String vi = CryptoUtil.randomString();
            // As on first load, a new iv is drawn on each resume and paired with the session it
            // produced.
            String session = SessionUtils.getSessionCookie(context, vi);
            // Both values are spliced between single quotes into the script, so autoRefresh must
            // be defined by the loaded page. The script's return value is ignored.
            webView.evaluateJavascript("javascript:autoRefresh('" + session + "', '" + vi + "')",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens here, before any page is loaded, because loading only starts in
        // onResume, which runs after onViewCreated.
        webView.addJavascriptInterface(new JsBridge(this), "android");
        titleView.setText("会员中心");
        final View statusBarView = view.findViewById(R.id.status_bar);
        // Top padding equal to the status bar height keeps the title below the system bar, while
        // the status bar view's background fills the area behind it.
        statusBarView.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0);
        webView.setOnAlphaListener(new VIPWebView.OnAlphaListener() {
            @Override
            public void onAlpha(int alpha) {
                // Alpha runs from 0 to 255: at 0 the title and bar are fully transparent, and at
                // 255 the title is opaque white and the bar opaque black.
                titleView.setTextColor(Color.argb(alpha, 255, 255, 255));
                statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            }
        });
    }

    public final void showShareDialog(final String title, final String description, final String url) {
        if (shareDialog == null) shareDialog = new ShareDialog();
        // The listener is replaced on every call so that it captures this call's title,
        // description and url, even though the dialog instance is reused.
        shareDialog.setListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(String item, int targetId) {
                try {
                    Platform params = Platform.getInstance();
                    params.setThumbData(ImageUtil.loadDefaultPngBytes(context));
                    params.setWebpageUrl(url);
                    params.setTitle(title);
                    params.setDescription(description);
                    // targetId 0 shares to a chat session; any other value shares to the timeline.
                    // Both callbacks ignore the response.
                    if (targetId == 0) {
                        params.shareWebpageToSession(new WeChatCallback() {
                            @Override
                            public void onResponse(BaseResp baseResp) {

                            }
                        });
                    } else {
                        params.shareWebpageToTimeline(new WeChatCallback() {
                            @Override
                            public void onResponse(BaseResp baseResp) {

                            }
                        });
                    }
                } catch (Exception e) {
                    // Errors while building or sending the share are printed and swallowed, so a
                    // failure leaves the dialog flow intact.
                    e.printStackTrace();
                }
            }
        });
        shareDialog.showDialog(getFragmentManager());
    }

    public final void showPosterDialog(String bg, String header, String body, String icon, String qrcode) {
        if (posterDialog == null) {
            posterDialog = new PosterDialog();
            // The result callback is attached only once, at creation. It uses only the bitmap it
            // receives, so it stays valid across reuses with different poster data.
            posterDialog.setResultCallback(new OnItemClickListener<Bitmap>() {
                @Override
                public void onItemClick(Bitmap item, int targetId) {
                    // A null bitmap means no poster was produced, so nothing is shared.
                    if (item == null) return;
                    if (targetId == 0) {
                        Platform.getInstance().setBitmap(item).shareImageToSession(new WeChatCallback() {
                            @Override
                            public void onResponse(BaseResp baseResp) {
                                ToastUtil.showToast(context, "分享成功");
                            }
                        });
                    } else {
                        Platform.getInstance().setBitmap(item).shareImageToTimeline(new WeChatCallback() {
                            @Override
                            public void onResponse(BaseResp baseResp) {
                                ToastUtil.showToast(context, "分享成功");
                            }
                        });
                    }
                }
            });
        }
        // Poster content is replaced on every call before showing, so a reused dialog never shows
        // the previous request's data.
        posterDialog.setPosterData(bg, header, body, icon, qrcode);
        posterDialog.showDialog(getChildFragmentManager());
    }

    /**
     * Methods called from the page's JavaScript under the name "android".
     */
    public static final class JsBridge {
        /**
         * Kept so that bridge calls coming from page script can reach the fragment's views and
         * methods.
         */
        public final VIPFragment fragment;

        public JsBridge(VIPFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @JavascriptInterface
        public void toInviteApp(String title, String description, String url) {
            // JavascriptInterface methods are called on a WebView background thread, so dialog
            // work is posted to the UI thread through the web view.
            fragment.webView.post(() -> fragment.showShareDialog(title, description, url));
        }

        @JavascriptInterface
        public void createPosterApp(String bg, String header, String body, String icon, String qrcode) {
            fragment.webView.post(() -> fragment.showPosterDialog(bg, header, body, icon, qrcode));
        }

        @JavascriptInterface
        public void tiQuJiluApp(){
            // Starts the withdrawal record screen with no extras. The two methods below do the
            // same for the detail and withdrawal screens.
            Intent intent=new Intent(fragment.context, WithdrawalRecordListActivity.class);
            fragment.startActivity(intent);
        }

        @JavascriptInterface
        public void lookDetail(){
            Intent intent=new Intent(fragment.context, WithdrawalDetailActivity.class);
            fragment.startActivity(intent);
        }

        @JavascriptInterface
        public void keTiXianApp(){
            Intent intent=new Intent(fragment.context, WithdrawalActivity.class);
            fragment.startActivity(intent);
        }
    }
}
