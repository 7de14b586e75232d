/*
 * Text view that renders HTML and loads its images in the background. setHtml parses the HTML once
 * with ImageGetterTask, which shows transparent placeholders and starts a download thread for each
 * image. Each download ends in downloadAndSetText, which stores the scaled image in the shared
 * cache. It then re-parses the whole HTML on the UI thread, reading images only from that cache,
 * so no further downloads start.
 */
package com.bradetix.mall.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.common.DensityUtils;

import java.util.Map;

public class RichText extends AppCompatTextView {

    public Context context;
    public int cornerRadius; // 圆角半径

    public RichText(Context context) {
        super(context);
        this.context = context;
    }

    public static void loadImageForText(RichText richText, Map<String, Drawable> drawableMap, String source, String html) {
        richText.downloadAndSetText(drawableMap, source, html);
    }

    /**
     * Runs on a worker thread. Glide's submit().get() blocks until the bitmap is ready or throws;
     * on failure the error is printed and the text is left unchanged.
     */
    public final void downloadAndSetText(Map<String, Drawable> drawableMap, String source, String html) {
        try {
            Bitmap bitmap;
            if (cornerRadius > 0) {
                // The corner radius is taken as dp and converted to pixels.
                bitmap =
                        Glide.with(context).asBitmap().load(source).apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(context, cornerRadius)))).submit().get();
            } else {
                bitmap = Glide.with(context).asBitmap().load(source).submit().get();
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels - (getPaddingStart() + getPaddingEnd());
            // Images are stretched to the screen width minus this view's horizontal padding,
            // keeping their aspect ratio: e.g. a 1080 px screen, 30+30 padding and a 500x250
            // bitmap give 1020x510.
            int height = (int) (width * 1F / (bitmap.getWidth() * 1F / (bitmap.getHeight() * 1F)));
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(0, 0, width, height);
            drawableMap.put(source, drawable);
            String finalHtml = html;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setText(HtmlCompat.fromHtml(finalHtml, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
                                @Override
                                public Drawable getDrawable(String source) {
                                    if (drawableMap.get(source) != null) {
                                        return drawableMap.get(source);
                                    } else {
                                        ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
                                        return transparent;
                                    }
                                }

                            }, null)
                    );
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置富文本
     *
     * @param html 解析字符串
     */
    public void setHtml(String html) {
        // Null or empty HTML leaves the current text as it is.
        if (html == null || html.isEmpty()) {
            return;
        }
        setText(HtmlCompat.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new ImageGetterTask(this, html), null));
    }

    /**
     * 设置图片圆角
     *
     * @param cornerRadius 角半径
     */
    public void setImageCorners(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
