/*
 * Shows the price header of a product page in one of two modes chosen by the product's "type".
 * Type 1 shows a countdown panel for a timed special price; any other type shows the current price
 * with a struck-through reference price and a price-drop reminder icon. bindProduct hides every
 * child first and then shows only the panel for that mode. bindCountDown sets the badge,
 * background, price colors and countdown by comparing nowTime with startTime and endTime and by
 * checking total stock through isSoldOut. The overridden setOnClickListener attaches the listener
 * to the reminder icon, and setLowerPrice updates that icon when its state changes.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.widget.CountDownLayout;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;

import app.common.DensityUtils;
import app.common.EmptyChecks;
import app.common.NumberFormats;
import app.listener.OnItemClickListener;

public class ProductDetailPriceLayout extends RelativeLayout {
    public Context context;
    /**
     * Found in bindCountDown; null until that has run, which stopCountDown checks.
     */
    public CountDownLayout countDown = null;

    public ProductDetailPriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The "¥" plus the trimmed minFormerPrice is given a single color and struck through as a
     * whole. soldOut true gives white, and bindCountDown passes true for the not-started, sold-out
     * and ended states alike.
     */
    public final Spanned formatFormerPrice(JSONObject product, boolean soldOut) {
        SpannableString formerPrice = new SpannableString("¥" + NumberFormats.formatPriceTrim(product.getDouble("minFormerPrice")));
        int textColor = soldOut ? Color.WHITE : 0xFFFAE2BF;
        formerPrice.setSpan(new ForegroundColorSpan(textColor), 0, formerPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        formerPrice.setSpan(new StrikethroughSpan(), 0, formerPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return formerPrice;
    }

    /**
     * The "¥" at index 0 is sized 13dp, while every character from index 1 onward is 20dp and
     * bold; the color rule is the same as in formatFormerPrice.
     */
    public final Spanned formatCheapPrice(JSONObject product, boolean soldOut) {
        SpannableString cheapPrice = new SpannableString("¥" + NumberFormats.formatPriceTrim(product.getDouble("cheapPrice")));
        int textColor = soldOut ? Color.WHITE : 0xFFFAE2BF;
        cheapPrice.setSpan(new ForegroundColorSpan(textColor), 0, cheapPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cheapPrice.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 13.0f)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cheapPrice.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 20.0f)), 1, cheapPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cheapPrice.setSpan(new StyleSpan(Typeface.BOLD), 1, cheapPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return cheapPrice;
    }

    /**
     * The large price is minNewPrice when it is positive, otherwise cheapPrice. The struck-through
     * price is cheapPrice when minNewPrice is positive, otherwise minFormerPrice.
     */
    public final Spanned buildNewPriceText(JSONObject product) {
        // 现价（特价）
        double minNewPrice = product.getDouble("minNewPrice"); // 现价
        double cheapPrice = product.getDouble("cheapPrice");  // 特价
        double formerPrice = product.getDouble("minFormerPrice"); // 原价
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // 货币符号
        SpannableString cy = new SpannableString("¥");
        cy.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(this.context, 13.0f)), 0, cy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cy.setSpan(new ForegroundColorSpan(0xFFFF1122), 0, cy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(cy);

        // 现价（特价）
        double nineNine_price = minNewPrice > 0 ? minNewPrice : cheapPrice;
        SpannableString price = new SpannableString(NumberFormats.formatPriceTrim(nineNine_price));
        price.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(this.context, 24.0f)), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setSpan(new ForegroundColorSpan(0xFFFF1122), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setSpan(new StyleSpan(Typeface.BOLD), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(price);

        // Example: minNewPrice 79, cheapPrice 99 and minFormerPrice 129 give ¥79 with ¥99 struck
        // through; minNewPrice 0 with the same other values gives ¥99 with ¥129; minNewPrice 0 and
        // minFormerPrice 0 give only ¥99.
        if (formerPrice > 0 || minNewPrice > 0) {
            // Two spaces separate the current price from the struck-through one.
            builder.append(" ");
            builder.append(" ");

            // 原价
            double nineNine_raw_price = minNewPrice > 0 ? cheapPrice : formerPrice;
            SpannableString rawPrice = new SpannableString("¥" + NumberFormats.formatPriceTrim(nineNine_raw_price));
            rawPrice.setSpan(new ForegroundColorSpan(0xFF9A9A9A), 0, rawPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rawPrice.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(this.context, 13.0f)), 0, rawPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rawPrice.setSpan(new StrikethroughSpan(), 0, rawPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(rawPrice);
        }
        return builder;
    }

    /**
     * Hides every direct child, so whichever mode an earlier bind showed is gone before the new
     * one is shown.
     */
    public final void hideAll() {
        int count = getChildCount();
        for(int i=0;i<count;i++) {
            View child = getChildAt(i);
            child.setVisibility(GONE);
        }
    }

    /**
     * The stored context is used for the dp conversions in the formatting methods.
     */
    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_product_detail_price, this);
    }

    /**
     * Type 1 selects the countdown panel, and any other value selects the normal price panel.
     */
    public void bindProduct(JSONObject data) {
        hideAll();
        JSONObject product = data.getJSONObject("product");
        int type = product.getInt("type");
        if (type == 1) {
            findViewById(R.id.count_down_layout).setVisibility(VISIBLE);
            bindCountDown(data);
        } else {
            findViewById(R.id.lower_price_layout).setVisibility(VISIBLE);

            TextView price = findViewById(R.id.price);
            price.setVisibility(VISIBLE);
            price.setText(buildNewPriceText(product));

            // 低价提醒
            double minNewPrice = product.getDouble("minNewPrice");
            // The reminder tag appears under the same condition that makes buildNewPriceText
            // strike through cheapPrice.
            findViewById(R.id.lower_warning).setVisibility(minNewPrice > 0 ? VISIBLE : GONE);

            ImageView darling = findViewById(R.id.darling);
            boolean isCollection = data.getBoolean("userIsCollection"); // 是否已收藏（降价提醒）
            darling.setImageResource(isCollection ? R.drawable.ic_darling_blue : R.drawable.ic_darling);
        }
    }

    /**
     * Chooses between not started (now before startTime), running (now up to and including
     * endTime) and ended, and splits the running state into sold out and on sale.
     */
    public void bindCountDown(JSONObject data) {
        // 拿到界面元素
        View root = findViewById(R.id.count_down_layout);
        root.setVisibility(VISIBLE);
        JSONObject product = data.getJSONObject("product");
        long now = data.getLong("nowTime");              // 当前时间
        long startTime = product.getLong("startTime");  // 特价开始时间
        long endTime = product.getLong("endTime");      // 特价结束时间
        ImageView title = findViewById(R.id.title_tag);
        TextView cheapPrice = findViewById(R.id.cheap_price_text);
        TextView formerPrice = findViewById(R.id.former_price_text);
        ImageView sourcePriceImage = findViewById(R.id.source_price_image);
        ImageView desTag = findViewById(R.id.des_tag);
        this.countDown = findViewById(R.id.time_picker);

        sourcePriceImage.setVisibility(VISIBLE);
        // When now equals startTime the product counts as started, and when now equals endTime it
        // is still on sale.
        if (now < startTime) {
            // 尚未开始
            title.setImageResource(R.drawable.ic_special_badge);
            root.setBackgroundResource(R.drawable.every_next_2x);
            // 价格
            cheapPrice.setText(formatCheapPrice(product, true));
            formerPrice.setText(formatFormerPrice(product, true));

            sourcePriceImage.setImageResource(R.drawable.source_price);
            desTag.setImageResource(R.drawable.ic_remind);

            this.countDown.startCountDown(0, false);
        } else if (now <= endTime) {
            // 已经开始，且未结束
            if (isSoldOut(product)) {
                // 卖光了
                title.setImageResource(R.drawable.ic_special_badge);
                root.setBackgroundResource(R.drawable.every_next_2x);
                cheapPrice.setText(formatCheapPrice(product, true));
                formerPrice.setText(formatFormerPrice(product, true));
                desTag.setImageResource(R.drawable.ic_sold_out);
                sourcePriceImage.setImageResource(R.drawable.source_price);
                this.countDown.startCountDown(0, false);
            } else {
                // 在售中
                title.setImageResource(R.drawable.ic_fanatical_sale);
                root.setBackgroundResource(R.drawable.every_next_3x);
                cheapPrice.setText(formatCheapPrice(product, false));
                formerPrice.setText(formatFormerPrice(product, false));
                sourcePriceImage.setImageResource(R.drawable.source_price_red_back);
                desTag.setImageResource(R.drawable.ic_about_to_end);

                // The time gap is divided by 1000 and cast to int; for example, endTime 90000
                // ahead of now gives 90.
                int diff = (int) ((endTime - now) / 1000);
                this.countDown.startCountDown(diff, true);
            }
        } else {
            // 已经结束
            stopCountDown();  // 停止倒计时
            title.setImageResource(R.drawable.ic_special_badge);
            root.setBackgroundResource(R.drawable.every_next_2x);
            cheapPrice.setText(formatCheapPrice(product, true));
            formerPrice.setText(formatFormerPrice(product, true));
            sourcePriceImage.setImageResource(R.drawable.source_price);
            desTag.setImageResource(R.drawable.ic_the_end);
            this.countDown.startCountDown(0, false);
        }
    }

    /**
     * 遍历所有颜色尺寸，统计商品总库存，判断是否卖光
     */
    public final boolean isSoldOut(JSONObject product) {
        // Sold out means the summed stock is zero or less, which also covers an empty or missing
        // colorList. Example: colors with size stocks [0, 2] and [0] add up to 2, so the product
        // is not sold out.
        JSONArray colorList = product.getJSONArray("colorList");
        int stockTotal = 0;
        if (EmptyChecks.isJsonArrayNotEmpty(colorList)) {
            int c = colorList.size();
            for (int i=0;i<c;i++) {
                JSONObject color = colorList.getJSONObject(i);
                JSONArray sizeList = color.getJSONArray("colorSizeList");
                int h = sizeList.size();
                for(int j=0;j<h;j++) {
                    JSONObject colorSize = sizeList.getJSONObject(j);
                    int stock = colorSize.getInt("stock");
                    stockTotal += stock;
                }
            }
        }
        return stockTotal <= 0;
    }

    /**
     * Does nothing until bindCountDown has found the countdown view.
     */
    public void stopCountDown() {
        if (this.countDown != null) {
            this.countDown.stopCountDown();
        }
    }

    /**
     * Uses the same icon choice as bindProduct, with the blue icon for a collected product.
     */
    public void setLowerPrice(boolean isCollection) {
        ImageView darling = findViewById(R.id.darling);
        darling.setImageResource(isCollection ? R.drawable.ic_darling_blue : R.drawable.ic_darling);
    }

    /**
     * The listener goes only to the reminder icon, so clicks elsewhere on this layout do not reach
     * it; the icon exists because the constructor inflates the layout first.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        findViewById(R.id.darling).setOnClickListener(l);
    }

    public void setActionListener(OnItemClickListener<String> listener) {

    }
}
