/*
 * Html image callback used for the first parse of a RichText's HTML. For each img source not yet
 * in the cache it starts a thread running ImageLoadTask, and it returns a transparent placeholder
 * either way, so the text shows at once and the images appear when RichText re-parses.
 */
package com.bradetix.mall.common.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.util.Hashtable;
import java.util.Map;

/**
 * 自定义图片加载任务
 */
public class ImageGetterTask implements Html.ImageGetter {
    public final RichText richText;               // 当前文本控件
    public final String html;                     // 解析文本
    public final Map<String, Drawable> imageCache; // 图片缓存

    public ImageGetterTask(RichText richText, String html) {
        this.richText = richText;
        this.html = html;
        this.imageCache = new Hashtable<>();
    }

    @Override
    public Drawable getDrawable(String source) {
        // 未缓存的图片在子线程中下载
        if (imageCache.get(source) == null) {
            Thread thread = new Thread(new ImageLoadTask(this, source));
            thread.start();
        }
        // The placeholder has no bounds set, so it takes no space until the reload.
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
