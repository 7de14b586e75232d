/*
 * Builds a horizontal strip for an order's coupon row. It shows either the chosen coupon's
 * deduction or a count of usable coupons, opens the coupon chooser, and applies the chosen coupon
 * to a price. checkedIndex and checkedCoupon hold the selection. setCoupon sets them by
 * preselecting the first fit coupon, and selectCoupon sets them after the chooser returns.
 * applyCoupon, showCheckedCoupon, getCouponId and openCouponList read them. setTotalAmount should
 * be called before a rate coupon is shown, because showCheckedCoupon computes that deduction from
 * totalAmount.
 */
package com.bradetix.mall.order.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.common.DensityUtils;
import app.common.EmptyChecks;
import app.common.NumberFormats;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.enums.IntentResult;
import com.bradetix.mall.order.activity.ChooseCouponActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

public class ConfirmOrderCouponLayout extends LinearLayout {

    public final Context    context;
    /**
     * Index into fitCoupons, or -1 for none; it is sent to the chooser so the current choice is
     * marked there.
     */
    public        int        checkedIndex   = -1;
    public        JSONObject checkedCoupon  = null;
    /**
     * Base for the deduction displayed for rate coupons; it stays 0 until setTotalAmount is
     * called.
     */
    public        double     totalAmount;
    public        TextView   tvCouponValue  = null;
    public        TextView   tvCouponCount  = null;


    public ConfirmOrderCouponLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context  = context;
        initView();
    }


    /**
     * With no coupon, or a type other than 0 or 1, the price is returned unchanged. Type 0
     * subtracts cashAmount. Type 1 subtracts price times discountRate/1000, e.g. price 200 and
     * rate 150 give 200 - 200 × 0.150 = 170.
     */
    public double applyCoupon(double price) {
        if (checkedCoupon != null) {
            BigDecimal amount = BigDecimal.valueOf(price);
            final int type = checkedCoupon.getInt("type");

            if (type == 0) {
                final int cashAmount = checkedCoupon.getInt("cashAmount");

                price = amount.subtract(BigDecimal.valueOf(cashAmount))
                        .doubleValue();
            } else if (type == 1) {
                final int discountRate = checkedCoupon.getInt("discountRate");

                // The rate is cut to three decimals, rounding down, before multiplying: 1234
                // becomes 1.234 and 15 becomes 0.015.
                price = amount.subtract(amount.multiply(
                        BigDecimal.valueOf(discountRate).divide(BigDecimal.valueOf(1000), 3, RoundingMode.DOWN))
                ).doubleValue();
            }
        }

        return price;
    }


    public void openCouponList(JSONObject data) {
        // Nothing happens unless the widget was created with an Activity context, because
        // startActivityForResult needs one.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            JSONArray all = new JSONArray();
            JSONArray fitCoupons = data.getJSONArray("fitCoupons");

            // With no fit coupons the chooser is not opened, even if unfit coupons exist.
            if (fitCoupons.isEmpty()) {
                return;
            }

            // Fit coupons go first, so checkedIndex, which indexes fitCoupons, points at the same
            // coupon in the merged list.
            all.addAll(fitCoupons);
            all.addAll(data.getJSONArray("notfitCoupons"));

            Intent intent = new Intent(this.context, ChooseCouponActivity.class);
            // The merged list is passed as the UTF-8 bytes of its JSON text. The reply reaches the
            // activity's onActivityResult under the Coupon request code.
            intent.putExtra("data", all.toString().getBytes(StandardCharsets.UTF_8));
            intent.putExtra("checkedIndex", checkedIndex);
            activity.startActivityForResult(intent, IntentResult.Coupon.code());
        }
    }


    /**
     * Children are added in display order: the value text, the count badge, then the arrow. Both
     * texts start GONE until setCoupon or selectCoupon picks one.
     */
    public final void initView() {
        setOrientation(HORIZONTAL);


        tvCouponValue = new AppCompatTextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.setMarginEnd(DensityUtils.dpToPx(context, 9));

        tvCouponValue.setLayoutParams(lp);
        tvCouponValue.setGravity(Gravity.CENTER_VERTICAL);
        tvCouponValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
        tvCouponValue.setIncludeFontPadding(false);
        tvCouponValue.setVisibility(GONE);

        addView(tvCouponValue);


        tvCouponCount = new AppCompatTextView(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMarginEnd(DensityUtils.dpToPx(context, 9));

        tvCouponCount.setLayoutParams(lp);
        tvCouponCount.setIncludeFontPadding(false);
        tvCouponCount.setBackgroundResource(R.drawable.bg_tv_coupon_count);
        tvCouponCount.setTextColor(Color.WHITE);
        int padding = DensityUtils.dpToPx(context, 5);
        int paddingV = DensityUtils.dpToPx(context, 3);
        tvCouponCount.setPadding(padding, paddingV, padding, paddingV);
        tvCouponCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
        tvCouponCount.setVisibility(GONE);

        addView(tvCouponCount);


        AppCompatImageView ivState = new AppCompatImageView(context);
        lp = new LayoutParams(DensityUtils.dpToPx(context, 5), DensityUtils.dpToPx(context, 9));
        lp.setMarginEnd(DensityUtils.dpToPx(context, 15));

        ivState.setLayoutParams(lp);
        ivState.setEnabled(false);
        ivState.setImageResource(R.drawable.ic_goto_next);

        addView(ivState);
    }


    /**
     * Requires checkedCoupon to be non-null. Type 0 shows "- ¥" plus cashAmount. Type 1 shows the
     * cut from totalAmount, e.g. 99.9 at rate 100 gives 9.99. Any other type shows the
     * free-shipping label.
     */
    public final void showCheckedCoupon() {
        final int type = checkedCoupon.getInt("type");

        switch (type) {
            case 0:
                int cashAmount = checkedCoupon.getInt("cashAmount");

                tvCouponValue.setText("- ");
                tvCouponValue.append("¥");
                tvCouponValue.append(String.valueOf(cashAmount));
                break;

            case 1:
                BigDecimal amount = new BigDecimal(totalAmount);
                int discountRate = checkedCoupon.getInt("discountRate");
                double value = amount.multiply(BigDecimal.valueOf(discountRate).divide(BigDecimal.valueOf(1000), 3, RoundingMode.DOWN))
                        .doubleValue();

                tvCouponValue.setText("- ");
                tvCouponValue.append("¥");
                tvCouponValue.append(NumberFormats.formatPriceTrim(value));
                break;

            default:
                tvCouponValue.setText("包邮券");
                break;
        }

        // The chosen value replaces the count badge, so only one of the two texts is visible at a
        // time.
        tvCouponValue.setTextColor(ContextCompat.getColor(context, R.color.indicator));
        tvCouponValue.setVisibility(VISIBLE);
        tvCouponCount.setVisibility(GONE);
    }


    /**
     * A negative index clears the selection and shows how many coupons fit. Otherwise the index
     * must fall inside fitCoupons. The index is kept for the next opening of the chooser.
     */
    public void selectCoupon(JSONObject data, int checkedIndex) {
        this.checkedIndex = checkedIndex;

        final JSONArray coupons = data.getJSONArray("fitCoupons");


        if (checkedIndex < 0) {
            checkedCoupon = null;

            // For example, three fit coupons show "3张可用".
            tvCouponCount.setText(String.valueOf(coupons.size()));
            tvCouponCount.append("张可用");

            tvCouponCount.setVisibility(VISIBLE);
            tvCouponValue.setVisibility(GONE);
        } else {
            // An index outside fitCoupons is not checked here, so it goes straight to
            // getJSONObject.
            checkedCoupon = coupons.getJSONObject(checkedIndex);
            showCheckedCoupon();
        }
    }


    public JSONObject getCheckedCoupon() {
        return checkedCoupon;
    }


    /**
     * Returns 0 when no coupon is chosen.
     */
    public int getCouponId() {
        if (checkedCoupon != null) {
            return checkedCoupon.getInt("id");
        }
        return 0;
    }


    /**
     * When "leastPayForCoupon" equals "", the first fit coupon is preselected. Otherwise its text
     * is shown in grey and the strip is disabled. A null value also takes the second branch, since
     * TextUtils.equals(null, "") is false.
     */
    public void setCoupon(JSONObject data) {
        String leastPay = data.getString("leastPayForCoupon");


        if (TextUtils.equals(leastPay, "")) {
            JSONArray coupons = data.getJSONArray("fitCoupons");

            // With no fit coupons, a grey "none available" text is shown and the selection is left
            // unchanged.
            if (!EmptyChecks.isJsonArrayNotEmpty(coupons)) {
                tvCouponValue.setTextColor(0xff9a9a9a);
                tvCouponValue.setText("没有可用优惠券");

                tvCouponValue.setVisibility(VISIBLE);
                tvCouponCount.setVisibility(GONE);
                return;
            }

            // Index 0 matches the coupon chosen here, so the chooser opens with it marked.
            checkedIndex  = 0;
            checkedCoupon = coupons.getJSONObject(0);
            showCheckedCoupon();
        } else {
            setEnabled(false);
            tvCouponValue.setVisibility(VISIBLE);
            tvCouponCount.setVisibility(GONE);

            tvCouponValue.setTextColor(0xff9a9a9a);
            tvCouponValue.setText(leastPay);
        }
    }


    /**
     * Only stored; the shown value is not recomputed until showCheckedCoupon runs again.
     */
    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
