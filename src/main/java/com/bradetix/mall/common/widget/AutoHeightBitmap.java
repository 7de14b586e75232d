/*
 * Glide bitmap transformation that rounds chosen corners of an image at its full size. transform
 * paints an opaque mask shaped as a rounded rectangle and squares off each corner whose flag is
 * false. It then draws the source through that mask with SRC_IN, so only the masked pixels
 * survive. updateDiskCacheKey folds the four flags and the radius into the cache key, so results
 * with different corners are cached apart.
 */
package com.bradetix.mall.common.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class AutoHeightBitmap extends BitmapTransformation {

    /**
     * Prefix of the disk cache key; updateDiskCacheKey appends the flags and the radius to it.
     */
    private final static String CACHE_KEY = "com.luxury.mall.common.widget.AutoHeightBitmap";

    /**
     * The factory takes the corners in left/right order: leftTop, leftBottom, rightTop and
     * rightBottom map to topLeft, bottomLeft, topRight and bottomRight.
     */
    public static AutoHeightBitmap create(boolean leftTop, boolean leftBottom, boolean rightTop, boolean rightBottom, int cornerRadius) {
        return new AutoHeightBitmap(leftTop, leftBottom, rightTop, rightBottom, cornerRadius);
    }

    /**
     * A true flag keeps that corner rounded; false fills it back in as a square corner.
     */
    public final boolean topLeft, bottomLeft, topRight, bottomRight;
    public final int cornerRadius;

    public AutoHeightBitmap(boolean topLeft, boolean bottomLeft, boolean topRight, boolean bottomRight, int cornerRadius) {
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        // The target comes from Glide's pool, sized to the source, so the whole image is kept and
        // rounded at its own corners; the view scales it.
        outWidth = source.getWidth();
        outHeight = source.getHeight();
        Bitmap bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);//防止锯齿

        // Fills the target with fully transparent pixels, so every area the mask does not cover
        // ends up transparent in the result.
        canvas.drawARGB(0, 0, 0, 0);//透明背景色

        // One rect serves as the mask bounds and as both the source and destination in drawBitmap,
        // so the image is copied 1:1 with no scaling.
        Rect rect = new Rect(0, 0, outWidth, outHeight);
        RectF rectF = new RectF(rect);

        //画出圆角矩形
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        //如果不是左上角圆角
        if (!topLeft) {
            //则画一个小方块填入
            canvas.drawRect(new Rect(0, 0, cornerRadius, cornerRadius), paint);
        }
        //如果不是左下角圆角
        if (!bottomLeft) {
            //则画一个小方块填入
            canvas.drawRect(new Rect(0, outHeight - cornerRadius, cornerRadius, outHeight), paint);
        }
        //如果不是右上角圆角
        if (!topRight) {
            //则画一个小方块填入
            canvas.drawRect(new Rect(outWidth - cornerRadius, 0, outWidth, cornerRadius), paint);
        }
        //如果不是右下角圆角
        if (!bottomRight) {
            //则画一个小方块填入
            canvas.drawRect(new Rect(outWidth - cornerRadius, outHeight - cornerRadius, outWidth, outHeight), paint);
        }

        // SRC_IN keeps source pixels only where the mask painted above is opaque. For a 200x100
        // image with radius 20 and bottomLeft false, Rect(0, 80, 20, 100) was filled in, so that
        // corner stays sharp while the other three are cut round.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(source, rect, rect, paint);

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key holds the class name together with the corner flags and radius.
        messageDigest.update((CACHE_KEY + topLeft + bottomLeft + topRight + bottomRight + cornerRadius).getBytes(CHARSET));
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash, so equals alone tells instances apart.
        return -865247406;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AutoHeightBitmap) {
            // Equal only to the very same instance, so two transformations with identical settings
            // are not equal.
            return this == obj;
        }
        return false;
    }
}
