/*
 * Hosts the promoter web page in an IWebView and lets the user share pages and posters to a chat
 * platform. onCreate wires the view as its own WebListener, exposes a JsBridge to the page under
 * the name "android", and loads the page. Title and page-finished callbacks feed the title bar and
 * swap the loading state for content. showShareDialog and showPoster reuse one dialog each and
 * hand the chosen target to Platform, which is always configured with a builder chain before the
 * share call. Pause and resume are forwarded to the web view only in pairs.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.Nullable;

import shop.common.core.handler.JsBridge;
import shop.common.core.utils.DialogUtils;
import shop.common.core.utils.ImageUtil;

import com.bradetix.mall.R;
import com.bradetix.mall.dialogs.PosterDialog;
import com.bradetix.mall.dialogs.ShareDialog;
import com.bradetix.mall.util.Platform;
import com.bradetix.mall.widgets.IWebView;
import com.tencent.mm.opensdk.modelbase.BaseResp;

@SuppressLint("JavascriptInterface")
public class MarketMainActivity extends BaseActivity implements IWebView.WebListener {
    public IWebView webView;
    /**
     * True only between onPause and the next onResume, so the web view is resumed only after it
     * was actually paused and not on the first onResume after onCreate.
     */
    public boolean paused = false;
    public ShareDialog shareDialog = null;
    public PosterDialog posterDialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_main);

        initTitleBar("", true);

        // The body stays in its loading state until onPageFinished calls showContent.
        bodyLayout.showLoading();
        webView = findViewById(R.id.content_layout);
        webView.setOnWebListener(this);
        webView.addJavascriptInterface(new JsBridge(this), "android");

        // The timestamp keeps the page from being served from cache
        String url = "/admin/view/open/promoters/main.html?time=" + System.currentTimeMillis();
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // The web view is torn down before the base class runs its own destroy steps.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The web view is paused before the base class pause runs, and the flag is set so onResume
        // knows to undo it.
        webView.onPause();
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            webView.onResume();
        }
    }

    @Override
    public void onTitleReceived(String title) {
        titleBar.setTitle(title);
    }

    @Override
    public void onPageFinished() {
        bodyLayout.showContent();
    }

    /**
     * The dialog is created once and reused, but the listener is replaced on every call so the
     * lambda captures this call's title, description and url rather than those of an earlier
     * share.
     */
    public void showShareDialog(String title, String desc, String url) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog();
        }
        shareDialog.setListener(shareWay -> shareToPlatform(title, desc, url, shareWay));
        shareDialog.show(getSupportFragmentManager());
    }

    // shareWay 0 shares to a chat session, anything else to the timeline
    private void shareToPlatform(String title, String desc, String url, int shareWay) {
        if (shareWay == 0) {
            Platform.getInstance()
                    .setTitle(title)
                    .setDescription(desc)
                    .setWebpageUrl(url)
                    .setThumbData(ImageUtil.getThumbBytes(context))
                    .shareWebpageToSession(resp -> {});
        } else {
            Platform.getInstance()
                    .setTitle(title)
                    .setDescription(desc)
                    .setWebpageUrl(url)
                    .setThumbData(ImageUtil.getThumbBytes(context))
                    .shareWebpageToTimeline(resp -> {});
        }
    }

    /**
     * Reuses one PosterDialog and overwrites all five fields plus the listener before each show,
     * so no value from a previous poster survives.
     */
    public void showPoster(String imageUrl, String title, String bottomLogoUrl, String bottomText, String qrCodeLink) {
        if (posterDialog == null) {
            posterDialog = new PosterDialog();
        }

        posterDialog.setImageUrl(imageUrl);
        posterDialog.setTitle(title);
        posterDialog.setLogoUrl(bottomLogoUrl);
        posterDialog.setMessage(bottomText);
        posterDialog.setQrCodeUrl(qrCodeLink);
        posterDialog.setListener(this::sharePoster);
        posterDialog.show(getSupportFragmentManager());
    }

    /**
     * shareWhere 0 sends the image to a chat session and any other value to the timeline, the same
     * split as shareToPlatform.
     */
    private void sharePoster(int shareWhere) {
        // The poster bitmap may not exist yet, so the share is skipped entirely rather than
        // sending an empty image.
        if (posterDialog.bitmap == null) {
            return;
        }

        if (shareWhere == 0) {
            Platform.getInstance()
                    .setBitmap(posterDialog.bitmap)
                    .shareImageToSession(this::onSessionShared);
        } else {
            Platform.getInstance()
                    .setBitmap(posterDialog.bitmap)
                    .shareImageToTimeline(this::onTimelineShared);
        }
    }

    /**
     * errCode 0 is the SDK's success code, so the toast appears only for a successful share and
     * failures or cancels stay silent.
     */
    private void onSessionShared(BaseResp shareResp) {
        if (shareResp.errCode == 0) {
            DialogUtils.showToast(context, "分享成功");
        }
    }

    private void onTimelineShared(BaseResp shareResp) {
        if (shareResp.errCode == 0) {
            DialogUtils.showToast(context, "分享成功");
        }
    }

}
