/*
 * Loads images into ImageViews through Glide in circle, rounded-rectangle, right-rounded,
 * top-rounded or fixed-corner shapes; the circle loaders fall back to a default avatar when there
 * is no source. Before loading, every loader consults isContextActive and returns at once when it
 * reports true. The custom shapes are CenterCrop subclasses. Each one crops to the target size,
 * draws a rounded mask onto a pooled bitmap and paints the cropped image through that mask with
 * SRC_IN. Their equals, hashCode and updateDiskCacheKey give Glide a cache identity built from
 * shape and radius.
 */
package com.bradetix.mall.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bradetix.mall.R;

import java.io.File;
import java.security.MessageDigest;

public class GlideUtils {

    // True unless the context is a live Activity; callers then skip loading.
    public static boolean isContextActive(Context context) {
        // Only Activity state is examined, so an Application context, or an Activity that is
        // finishing or destroyed, both make loaders return without loading.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    public static void loadCircleImage(Context context, ImageView target, String url) {
        if (isContextActive(context)) return;
        // A null or empty URL loads the default avatar directly, without circle crop; a URL that
        // fails to load shows the same image through error().
        if (null != url && !url.isEmpty()) {
            Glide.with(context).load(url).apply(RequestOptions
                    .circleCropTransform()
                    .error(R.drawable.image_avatar_default)
                    .placeholder(R.drawable.image_avatar_default)
            ).into(target);
        } else {
            Glide.with(context).load(R.drawable.image_avatar_default).into(target);
        }
    }

    public static void loadCircleFile(ImageView imageView, File file) {
        Context context = imageView.getContext();
        if (isContextActive(context)) return;
        // A missing file is caught before loading and gets the default avatar, not a failed
        // request.
        if (file != null && file.exists()) {
            Glide.with(context).load(file).apply(RequestOptions.circleCropTransform()).into(imageView);
        } else {
            Glide.with(context).load(R.drawable.image_avatar_default).into(imageView);
        }
    }

    public static void loadCircleImageFromView(ImageView target, String url) {
        Context context = target.getContext();
        loadCircleImage(context, target, url);
    }

    public static void loadRoundImage(Context context, ImageView target, String url, int radius) {
        if (isContextActive(context)) return;
        // A radius of zero or less skips rounding and only center-crops.
        if (radius <= 0) {
            Glide.with(context).load(url).apply(RequestOptions.centerCropTransform()).into(target);
        } else {
            // The same value for both axes gives circular corners.
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(radius, radius))).into(target);
        }
    }

    public static void loadRoundImageFromView(ImageView imageView, String url, int radius) {
        Context context = imageView.getContext();
        loadRoundImage(context, imageView, url, radius);
    }

    public static void loadRightRoundImage(ImageView imageView, String url, int radius) {
        Context context = imageView.getContext();
        if (isContextActive(context)) return;
        if (radius <= 0) {
            Glide.with(context).load(url).apply(RequestOptions.centerCropTransform()).into(imageView);
        } else {
            // Rounds only the right-hand corners; see RightRoundImage.
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RightRoundImage(radius))).into(imageView);
        }
    }

    public static void loadTopRoundImage(ImageView imageView, String url, int radius) {
        Context context = imageView.getContext();
        if (isContextActive(context)) return;
        if (radius <= 0) {
            Glide.with(context).load(url).apply(RequestOptions.centerCropTransform()).into(imageView);
        } else {
            // Rounds only the top corners; see TopRoundImage.
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new TopRoundImage(radius))).into(imageView);
        }
    }

    public static void loadRoundedCornerImage(ImageView imageView, String url) {
        Context context = imageView.getContext();
        if (isContextActive(context)) return;
        // A null or empty URL leaves the view as it is, with no placeholder or fallback.
        if (null != url && !url.isEmpty()) {
            // The corner radius is four times the pixel size of dp_4; if that resolves to 8 px,
            // the radius is 32 px.
            int dp = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
            RoundedCorners roundedCorners = new RoundedCorners(4 * dp);
            RequestOptions options = new RequestOptions().transform(roundedCorners);
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Center-crops, then rounds all four corners with separate horizontal and vertical radii.
     */
    public static final class GlideRoundTransform extends CenterCrop {
        public final float radiusX;
        public final float radiusY;

        public GlideRoundTransform(float radiusX, float radiusY) {
            this.radiusX = radiusX;
            this.radiusY = radiusY;
        }

        /**
         * Fixed id mixed into both the hash and the disk key so these entries cannot collide with
         * other transformations.
         */
        private static final String ID = "com.bradetix.mall.util.GlideUtils.GlideRoundTransform";

        @Override
        public boolean equals(Object o) {
            return o instanceof GlideRoundTransform
                    && Float.compare(((GlideRoundTransform) o).radiusX, radiusX) == 0
                    && Float.compare(((GlideRoundTransform) o).radiusY, radiusY) == 0;
        }

        @Override
        public int hashCode() {
            // Built from the same fields equals compares, so equal transforms hash alike.
            return (ID.hashCode() * 31 + Float.floatToIntBits(radiusX)) * 31 + Float.floatToIntBits(radiusY);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // The disk key text is the id followed by both radii, e.g. radii 8 and 8 append
            // "8.0,8.0", so each radius pair caches separately.
            messageDigest.update((ID + radiusX + "," + radiusY).getBytes(Key.CHARSET));
        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Cropping first means the mask is drawn at the final target size.
            Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
            return roundBitmap(pool, bitmap);
        }

        public final Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
            if (null == source) return null;
            // The result has the cropped bitmap's size and always uses ARGB_8888, so the cut-away
            // corners can stay transparent.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(rectF, this.radiusX, this.radiusY, paint);
            // The rounded rectangle becomes the mask: with SRC_IN the source keeps only pixels
            // where the mask was drawn, so corners outside it stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            return result;
        }
    }

    /**
     * Center-crop rounded by a radius; its class and radius make its cache identity, so two
     * shapes of one image are not mixed up.
     */
    public abstract static class CornerCrop extends CenterCrop {
        public final int radius;

        public CornerCrop(int radius) {
            this.radius = radius;
        }

        @Override
        public boolean equals(Object o) {
            // Compares exact runtime classes, so a RightRoundImage and a TopRoundImage with the
            // same radius are different keys.
            return o != null && o.getClass() == getClass() && ((CornerCrop) o).radius == radius;
        }

        @Override
        public int hashCode() {
            // Class name and radius, the same fields equals uses, so equal instances hash alike.
            return getClass().getName().hashCode() * 31 + radius;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // Class name plus radius, e.g. a radius of 12 appends "12", so each subclass and
            // radius caches separately.
            messageDigest.update((getClass().getName() + radius).getBytes(Key.CHARSET));
        }
    }

    public static final class RightRoundImage extends CornerCrop {

        public RightRoundImage(int radius) {
            super(radius);
        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap source = super.transform(pool, toTransform, outWidth, outHeight);
            if (null == source) return null;
            int height = source.getHeight();
            int width = source.getWidth();
            // Sized from the cropped source, which already matches the requested output size.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            canvas.drawARGB(0, 0, 0, 0);
            final RectF rectF = new RectF(0, 0, width, height);
            // A full rounded mask first; the two squares that follow fill the left corners back
            // in.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // Square off the left corners so only the right ones stay rounded
            canvas.drawRect(new Rect(0, height - radius, radius, height), paint);
            // Each square is radius by radius; with radius 10 this one fills x and y 0 to 10, the
            // top-left corner.
            canvas.drawRect(new Rect(0, 0, radius, radius), paint);
            // Same SRC_IN masking as GlideRoundTransform, so the image keeps the mask's shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            return result;
        }
    }

    public static final class TopRoundImage extends CornerCrop {

        public TopRoundImage(int radius) {
            super(radius);
        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap source = super.transform(pool, toTransform, outWidth, outHeight);
            if (null == source) return null;
            int height = source.getHeight();
            int width = source.getWidth();
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            canvas.drawARGB(0, 0, 0, 0);
            final RectF rectF = new RectF(0, 0, width, height);
            // The full rounded mask, with all four corners cut before the bottom two are filled
            // back in.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // Square off the bottom corners so only the top ones stay rounded
            canvas.drawRect(new Rect(0, height - radius, radius, height), paint);
            // Bottom-right square from width - radius to width; for a 200 by 100 image with radius
            // 10 it fills x 190 to 200 and y 90 to 100.
            canvas.drawRect(new Rect(width - radius, height - radius, width, height), paint);
            // SRC_IN again keeps only the source pixels inside the drawn mask.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            return result;
        }
    }
}
