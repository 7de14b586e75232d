/*
 * Builds a product share card and captures it as JPEG bytes. bindProduct writes the price with a
 * small "¥" and small cents around a larger integer part. It then starts a Glide load of the
 * product icon with rounded corners and clears imageReady until the load succeeds or fails.
 * toJpegBytes draws the view onto a white bitmap sized from its layout params and compresses it at
 * quality 100, so it captures the icon only once it has loaded.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ImageUtil;
import app.model.json.JsonUtils;
import app.common.UrlUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bradetix.mall.R;
import com.bradetix.mall.util.GlideUtils.GlideRoundTransform;
import com.huawei.hms.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONObject;

public class ShareImageLayout extends ConstraintLayout {

    private ImageView productImage;
    private TextView priceView;
    /**
     * Holds the raw "icon" value from the last bound product, before it is turned into a full URL.
     */
    public String iconUrl;
    private final Context context;

    public ShareImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Width and height come straight from the layout params, so they must be fixed positive pixel
     * sizes; createBitmap rejects the negative MATCH_PARENT and WRAP_CONTENT constants, and that
     * call is outside the try.
     */
    public byte[] toJpegBytes() {
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha channel, so transparent areas are filled with white first.
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        final ByteArrayOutputStream[] bao = {null};
        byte[] result;
        try {
            bao[0] = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao[0]);
            result = bao[0].toByteArray();
            bao[0].flush();
        } catch (Exception e) {
            e.printStackTrace();
            // If compression throws, the caller gets the default PNG bytes instead of a partial
            // JPEG.
            return ImageUtil.loadDefaultPngBytes(context);
        } finally {
            IOUtils.closeQuietly(bao[0]);
        }
        return result;
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.share_image_container, this);
        // Relies on child order in the inflated layout: child 1 is the product image and child 3
        // the price text.
        productImage = (ImageView) getChildAt(1);
        priceView = (TextView) getChildAt(3);
    }

    /**
     * Set false when binding starts and true from either Glide callback; it stays false if
     * starting the load itself throws.
     */
    public boolean imageReady;

    public void bindProduct(JSONObject product) {
        imageReady = false;
        iconUrl = JsonUtils.getString(product, "icon");
        double unitPrice = JsonUtils.getDouble(product, "unitPrice");
        // Locale.US keeps "." as the separator, and the pattern forces at least one integer digit
        // and exactly two decimals, so the split yields two parts: 12.5 becomes "12.50", then "12"
        // and "50".
        DecimalFormat decimalFormat = new DecimalFormat("####0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String[] prices = decimalFormat.format(unitPrice).split("\\.");
        int smallFontSize = context.getResources().getDimensionPixelSize(R.dimen.px24);
        int basicFontSize = context.getResources().getDimensionPixelSize(R.dimen.px29);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString ss = new SpannableString("¥");
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(smallFontSize);
        ss.setSpan(sizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(ss);
        ss = new SpannableString(prices[0]);
        sizeSpan = new AbsoluteSizeSpan(basicFontSize);
        ss.setSpan(sizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(ss);
        ss = new SpannableString("." + prices[1]);
        sizeSpan = new AbsoluteSizeSpan(smallFontSize);
        ss.setSpan(sizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(ss);
        priceView.setText(sb);
        String icon = JsonUtils.getString(product, "icon");
        // The corner radius is twice the px7_5 dimension, used for both x and y.
        float radius = context.getResources().getDimensionPixelSize(R.dimen.px7_5) * 2;
        GlideRoundTransform bitmapTransformation = new GlideRoundTransform(radius, radius);
        try {
            // Both callbacks return false so Glide still delivers the drawable to productImage
            // after the flag is set.
            Glide.with(context).load(UrlUtil.toFullUrl(icon)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    imageReady = true;
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    imageReady = true;
                    return false;
                }
            }).apply(RequestOptions.bitmapTransform(bitmapTransformation)).into(productImage);
        } catch (Exception e) {
            // A failure while starting the load is printed and imageReady is left false.
            e.printStackTrace();
        }
    }
}
