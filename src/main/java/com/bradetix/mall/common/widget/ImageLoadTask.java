/*
 * Runnable run on a worker thread by ImageGetterTask; it passes the getter's text view, cache and
 * HTML, plus one image URL, to RichText for download.
 */
package com.bradetix.mall.common.widget;

/**
 * 图片加载任务
 */
public class ImageLoadTask implements Runnable {
    public final ImageGetterTask getter;
    public final String url;

    public ImageLoadTask(ImageGetterTask getter, String url) {
        this.getter = getter;
        this.url = url;
    }

    @Override
    public void run() {
        RichText.loadImageForText(getter.richText, getter.imageCache, url, getter.html);
    }
}
