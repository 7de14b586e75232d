package app.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.ShopBagProduct;

/**
 * Builds the price texts the lists and dialogs show: "¥" drawn smaller than the bold amount, the
 * amount formatted by NumberFormats.formatPriceTrim.
 */
public final class PriceSpannables {
    public static final int PRICE_COLOR = 0xFFFF1122;
    public static final int FORMER_PRICE_COLOR = 0xFF9A9A9A;

    /**
     * "¥" at symbolDp, the amount bold at amountDp, both in color.
     */
    public static SpannableStringBuilder buildPrice(Context context, double amount, float symbolDp, float amountDp, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString symbol = new SpannableString("¥");
        symbol.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, symbolDp)), 0, symbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        symbol.setSpan(new ForegroundColorSpan(color), 0, symbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(symbol);
        SpannableString number = new SpannableString(NumberFormats.formatPriceTrim(amount));
        number.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, amountDp)), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        number.setSpan(new ForegroundColorSpan(color), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        number.setSpan(new StyleSpan(Typeface.BOLD), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(number);
        return builder;
    }

    /**
     * Appends a struck-through grey "¥former" after a space.
     */
    public static SpannableStringBuilder appendFormerPrice(Context context, SpannableStringBuilder builder, double former) {
        builder.append(" ");
        SpannableString text = new SpannableString("¥" + NumberFormats.formatPriceTrim(former));
        text.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 11)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(FORMER_PRICE_COLOR), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(text);
        return builder;
    }

    /** The paid amount of an order. */
    public static CharSequence buildPayAmount(Context context, double amount) {
        return buildPrice(context, amount, 12, 16, PRICE_COLOR);
    }

    /** The amount of a withdrawal record. */
    public static CharSequence buildWithdrawText(Context context, double amount) {
        return buildPrice(context, amount, 12, 16, 0xFF202020);
    }

    /** The amount to pay in the pay menu. */
    public static CharSequence buildPriceLarge(Context context, double amount) {
        return buildPrice(context, amount, 18, 30, PRICE_COLOR);
    }

    /**
     * The bag's total: the integer part large, "¥" and the decimals smaller; 99.8 gives "¥", "99",
     * ".8".
     */
    public static CharSequence buildPriceParts(Context context, double amount) {
        String text = NumberFormats.formatPriceTrim(amount);
        int dot = text.indexOf('.');
        SpannableString span = new SpannableString("¥" + text);
        int intEnd = dot < 0 ? span.length() : dot + 1;
        span.setSpan(new ForegroundColorSpan(PRICE_COLOR), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 12)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 18)), 1, intEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 1, intEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (intEnd < span.length()) {
            span.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 12)), intEnd, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** A commission amount, shown large in white on the coloured header. */
    public static CharSequence buildHighlightPrice(Context context, double amount) {
        return buildPrice(context, amount, 16, 28, 0xFFFFFFFF);
    }

    /**
     * A product in a flow of products: its new-user price when it has one, else its cheap price,
     * with the former price struck through when that is higher.
     */
    public static CharSequence buildProductPrice(Context context, JSONObject product) {
        double newPrice = product.getDouble("minNewPrice");
        double price = newPrice > 0 ? newPrice : product.getDouble("cheapPrice");
        SpannableStringBuilder builder = buildPrice(context, price, 11, 15, PRICE_COLOR);
        double former = product.getDouble("minFormerPrice");
        return former > price ? appendFormerPrice(context, builder, former) : builder;
    }

    /** A product in a product list: its cheap price. */
    public static CharSequence buildCheapPrice(Context context, JSONObject product) {
        return buildPrice(context, product.getDouble("cheapPrice"), 11, 15, PRICE_COLOR);
    }

    /**
     * A bag row: the new price when it is positive, else the price (the one the total counts),
     * with the other struck through when the new price applies.
     */
    public static CharSequence buildPriceText(Context context, ShopBagProduct product) {
        if (product.newPrice > 0) {
            return appendFormerPrice(context, buildPrice(context, product.newPrice, 11, 15, PRICE_COLOR), product.price);
        }
        return buildPrice(context, product.price, 11, 15, PRICE_COLOR);
    }
}
