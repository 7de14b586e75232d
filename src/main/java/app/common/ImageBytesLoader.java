/*
 * Loads an image URL into a small thumbnail byte array off the main thread and hands the bytes
 * back through an ImageHandler bound to the caller's thread. An empty URL, a null bitmap and any
 * exception all substitute the default PNG bytes instead of failing. The bytes are delivered only
 * if the context is an Activity that is still alive.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.SoftReference;
import java.util.Random;

/**
 * @Description 加载Bitmap工具类
 */
public class ImageBytesLoader {
    public interface ImageCallback {
        void onBytesLoaded(byte[] value);
    }

    /**
     * Holds the callback and bytes for one load. The bytes are written on the worker thread before
     * the message is sent.
     */
    public static final class ImageHandler extends Handler {
        public final SoftReference<Context> contextRef;
        /**
         * 需要带回去的对象
         */
        public ImageCallback callback = null;
        public byte[] bytes = null;

        public ImageHandler(Context context) {
            contextRef = new SoftReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() instanceof Activity) {
                final Activity activity = (Activity) contextRef.get();
                final boolean usable = !activity.isFinishing() && !activity.isDestroyed();
                if (usable) {
                    callback.onBytesLoaded(bytes);
                }
            }
            removeMessages(msg.what);
        }
    }

    /**
     * @param context 加载所用的上下文，为Activity时才会回调
     * @param url     要加载的图片地址
     */
    public static void loadBitmapBytes(final Context context, final String url, ImageCallback callback) {
        // The handler is created on the calling thread, so the callback runs there; that thread
        // must have a Looper.
        final ImageHandler handler = new ImageHandler(context);
        handler.callback = callback;
        new Thread() {
            @Override
            public void run() {
                Random random = new Random();
                final int id = random.nextInt(1000);
                try {
                    // Each load waits 200 ms before starting. An interrupt is only logged, and the
                    // load continues.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!EmptyChecks.isStringNotEmpty(url)) {
                    handler.bytes = ImageUtil.loadDefaultPngBytes(context);
                    handler.sendEmptyMessage(id);
                    return;
                }
                try {
                    RequestOptions options = new RequestOptions();
                    // Glide decodes the image to 120x120 with a center crop. get() blocks this
                    // worker thread until the bitmap is ready or loading throws.
                    options.override(120, 120);
                    options.centerCrop();
                    final Bitmap bitmap = Glide.with(context).asBitmap()
                            .apply(options)
                            .load(url)
                            .submit()
                            .get();
                    if (bitmap != null) {
                        handler.bytes = ImageUtil.compressToLimit(bitmap);
                    } else {
                        handler.bytes = ImageUtil.loadDefaultPngBytes(context);
                    }
                    handler.sendEmptyMessage(id);
                } catch (Exception e) {
                    handler.bytes = ImageUtil.loadDefaultPngBytes(context);
                    handler.sendEmptyMessage(id);
                }
            }
        }.start();
    }

}
