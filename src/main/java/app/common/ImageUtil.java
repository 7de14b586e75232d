/*
 * Shrinks images and video frames into JPEG bytes or into files in the app's image cache
 * directory. compressUriToFile decodes a Uri once to learn its size, picks a sample size with
 * calculateSampleSize and decodes again at reduced size. extractVideoFrame saves a frame and sends
 * it through that same path via FileUriUtil.getFileUri. compressToLimit caps the encoded size at
 * 32 KiB by rescaling and lowering JPEG quality, and errors are printed and reported as null.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.bradetix.mall.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageUtil {
    /**
     * Encodes at JPEG quality 100; the bitmap is not recycled here.
     */
    public static byte[] bitmapToJpeg(final Bitmap bitmap) {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        final byte[] buff = os.toByteArray();
        try {
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buff;
    }
    
    public static int calculateSampleSize(final BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
    
        float limit = 600f;
        // Takes the smaller rounded ratio to 600 px: 1800×1200 gives round(3.0) = 3 and round(2.0)
        // = 2, so 2. A side far below 600 can round to 0, as width 200 gives round(0.33) = 0, and
        // the decoder treats values below 1 as 1.
        if (height > limit || width > limit) {
            final float heightRatio = height / limit;
            final float widthRatio = width / limit;
            inSampleSize = Math.min(Math.round(heightRatio), Math.round(widthRatio));
        }
    
        return inSampleSize;
    }
    
    public static File compressUriToFile(final Context context, final Uri uri) {
        File out;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes the full bitmap only to read its width and height, then
            // recycles it. A second stream is opened because the first one has been consumed.
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                return null;
            }
            options.outWidth = bitmap.getWidth();
            options.outHeight = bitmap.getHeight();
            bitmap.recycle();
            options.inSampleSize = calculateSampleSize(options);
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap != null) {
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // Files are named by the current time in milliseconds, so two calls in the same
                // millisecond target the same name.
                out = new File(CacheDirs.getImagesDir(context), System.currentTimeMillis() + ".jpg");
                final OutputStream os = new FileOutputStream(out);
                os.write(baos.toByteArray());
                bitmap.recycle();
                os.flush();
                os.close();
                baos.flush();
                baos.close();
                return out;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static byte[] loadDefaultPngBytes(final Context context) {
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon)
                    .compress(Bitmap.CompressFormat.PNG, 100, baos);
            final byte[] buff = baos.toByteArray();
            baos.flush();
            baos.close();
            return buff;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * If the quality-100 JPEG is at most 32 × 1024 = 32768 bytes, the input bitmap is recycled and
     * those bytes are returned. Otherwise the input bitmap is left as it is.
     */
    public static byte[] compressToLimit(final Bitmap bitmap) {
        byte[] buff = ImageUtil.bitmapToJpeg(bitmap);
        if (buff.length <= 32 * 1024) {
            bitmap.recycle();
            return buff;
        }
    
        buff = null;
        try {
            // The copy is forced to 120×120 whatever the aspect ratio, then encoded at quality
            // 100, 95, 90 and so on until it fits. An exception returns whatever buff holds at
            // that point, possibly null.
            final Bitmap resized = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
            int quality = 100;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            while (true) {
                os.reset();
                resized.compress(Bitmap.CompressFormat.JPEG, quality, os);
                buff = os.toByteArray();
                if (buff.length > 32 * 1024) {
                    quality -= 5;
                } else {
                    break;
                }
            }
            os.flush();
            os.close();
            resized.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    
        return buff;
    }
    
    public static File extractVideoFrame(final Context context, final Uri uri) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
        } catch (RuntimeException e) {
            try { retriever.release(); } catch (Exception e2) { e2.printStackTrace(); }
            throw e;
        }
        final String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    
        int usValue = 0;
        // A video longer than 10000 ms gives the frame nearest 5 s (5000 × 1000 = 5000000 µs). A
        // shorter or unparsable duration gives the frame at 0.
        final int durationMillis = NumberFormats.parseIntOrZero(duration); //毫秒
        if (durationMillis > 10000) {
            usValue = 5 * 1000;
        }
    
        usValue *= 1000; //转换成微秒
        final Bitmap bmp = retriever.getFrameAtTime(usValue, MediaMetadataRetriever.OPTION_CLOSEST);
        try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
        if (bmp == null) {
            return null;
        }
        final File out = new File(CacheDirs.getImagesDir(context), System.currentTimeMillis() + ".jpg");
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(out);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            bmp.recycle();
            // The full-size frame is written to one cache file, then decoded again through a
            // content Uri into a second, downsampled file, which is returned. The first file stays
            // on disk and is returned only when this step throws.
            return compressUriToFile(context, FileUriUtil.getFileUri(context, out));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    
        return out;
    }
}
