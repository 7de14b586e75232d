/*
 * Shows HTML at once without images, then loads the images on a worker thread and redraws the text
 * once they are ready. setHtml renders the plain text, makes a new ImageHandler and starts
 * parseHtml. Html.fromHtml runs the image getter for each image, and loadImage fetches the bitmap
 * through Glide, scales it and stores it in a shared map. It then sends message 1001 to the
 * handler on the main looper, which renders the HTML again using the map. currentHandler makes
 * sure that only the handler from the latest setHtml call redraws.
 */
package com.bradetix.mall.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import app.mall.core.utils.StringUtils;
import app.mall.core.html.HtmlImageGetter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bradetix.mall.R;

import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 支持网络加载图片的 HTML 文本展示视图
 */
public class HtmlText extends AppCompatTextView {

    public final Context context;
    /**
     * Replaced on every setHtml call; any older handler that still receives messages finds it does
     * not match and ignores them.
     */
    private ImageHandler currentHandler;

    public HtmlText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 从网络加载图片
     */
    private Drawable loadImage(Map<String, Drawable> drawables, ImageHandler handler, String url) {
        // future.get blocks until the download ends, so this method must run off the main thread.
        // The drawable reaches the view only through the map and the handler message. Every path,
        // including an exception that is printed and swallowed, returns null.
        if (StringUtils.isEmpty(url)) return null;
        try {
            FutureTarget<Bitmap> future = Glide.with(context).asBitmap().load(url).submit();
            Bitmap bitmap = future.get();
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                int ms = context.getResources().getDimensionPixelSize(R.dimen.size30);
                // Each image is as wide as the screen less size30 on each side; for example, 1080
                // − 45 − 45 = 990 px.
                int maxWidth = context.getResources().getDisplayMetrics().widthPixels - ms - ms;
                int maxHeight = scaleHeight(bitmap, maxWidth);
                drawable.setBounds(0, 0, maxWidth, maxHeight);
                drawables.put(url, drawable);
                ImageHandler.setDrawables(handler, drawables);
                handler.sendEmptyMessage(1001);     // 通知重绘
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析网页内容
     * @param html  网页原始文本
     */
    private void parseHtml(String html, ImageHandler handler) {
        // The map is synchronized because loader threads write to it while the main-thread handler
        // reads it. The Spanned result of fromHtml is not used; the call is made so that the
        // getter runs for each img tag.
        Map<String, Drawable> drawables = Collections.synchronizedMap(new HashMap<>());
        Html.fromHtml(html, new HtmlImageGetter(this, drawables, handler), null);
    }

    /**
     * 根据图片内容的宽度，缩放图片高度
     * @param bitmap    原始图片
     * @param maxWidth  可用空间宽度
     * @return  缩放后的图片高度
     */
    public final int scaleHeight(Bitmap bitmap, int maxWidth) {
        // Keeps the aspect ratio: height × maxWidth / width, rounded half up to two decimals and
        // then truncated. For example, a 600 × 400 bitmap at maxWidth 990 gives 660.00, which
        // becomes 660. A zero width makes divide throw.
        BigDecimal bw = BigDecimal.valueOf(bitmap.getWidth());
        BigDecimal bh = BigDecimal.valueOf(bitmap.getHeight());
        BigDecimal mw = BigDecimal.valueOf(maxWidth);
        return bh.multiply(mw).divide(bw, 2, BigDecimal.ROUND_HALF_UP).intValue();
    }


    /**
     * 设置网页内容
     */
    public void setHtml(String html) {
        // Empty input returns early and leaves the previous text and handler in place.
        if (StringUtils.isEmpty(html)) return;
        ImageHandler handler = new ImageHandler(context);
        ImageHandler.setTextView(handler, this);
        ImageHandler.setHtml(handler, html);
        currentHandler = handler;
        setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
        Thread thread = new Thread(() -> {
            parseHtml(html, handler);
        });
        thread.start();
    }


    /**
     * Returns null, so no placeholder image is drawn; the loaded image appears later through the
     * handler's redraw.
     */
    public Drawable resolveImage(Map<String, Drawable> drawables, ImageHandler handler, String url) {
        loadImage(drawables, handler, url);
        return null;
    }

    // 消息处理器
    public static class ImageHandler extends Handler {
        public final SoftReference<Context> contextRef;
        public HtmlText textView;
        public Map<String, Drawable> drawables;
        public String html;
        public ImageHandler(Context context) {
            super(context.getMainLooper());
            contextRef = new SoftReference<>(context);
        }

        public static HtmlText setTextView(ImageHandler handler, HtmlText textView) {
            handler.textView = textView;
            return textView;
        }

        public static String setHtml(ImageHandler handler, String html) {
            handler.html = html;
            return html;
        }

        public static Map<String, Drawable> setDrawables(ImageHandler handler, Map<String, Drawable> drawables) {
            handler.drawables = drawables;
            return drawables;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Removing pending 1001 messages merges several image arrivals into a single redraw.
            removeMessages(1001);
            if (textView == null) return;
            if (textView.currentHandler != this) return;
            if (StringUtils.isEmpty(html)) return;
            if (drawables == null || drawables.isEmpty()) return;
            // A redraw happens only for an Activity context that is neither destroyed nor
            // finishing; with any other context no image is ever shown. Images not yet in the map
            // come back as null from the getter.
            if (contextRef.get() instanceof Activity) {
                Activity activity = (Activity) contextRef.get();
                if (activity.isDestroyed()) return;
                if (activity.isFinishing()) return;
                Html.ImageGetter imageGetter = s -> drawables.get(s);
                textView.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null));
            }
        }

    }
}
