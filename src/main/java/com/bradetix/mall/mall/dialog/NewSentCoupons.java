/*
 * Shows one or more coupons in a transparent dialog. It picks a child fragment by the number of
 * coupons, adds it into content_layout and passes it this dialog through bindData. buildCouponText
 * turns one coupon into text spans of different sizes according to its "type". received records
 * whether claimCoupon ran: claimCoupon sets it before sending the coupon request and dismissing,
 * and onDismiss sends the same request only while it is still false, so a dismissal without a
 * claim still sends it. onViewCreated resets the flag, and setCoupons must be called before the
 * view is created.
 */
package com.bradetix.mall.mall.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.bradetix.mall.common.base.BaseDialog;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.mall.fragment.NewSentCouponsDouble;
import com.bradetix.mall.mall.fragment.NewSentCouponsMore;
import com.bradetix.mall.mall.fragment.NewSentCouponsSingle;
import com.bradetix.mall.R;

import app.common.DensityUtils;
import app.common.HttpClientHelper;
import app.common.NumberFormats;

@SuppressLint("NonConstantResourceId")
public class NewSentCoupons extends BaseDialog implements View.OnClickListener {
    /**
     * Set by setCoupons and not saved in the instance state, so after recreation it is null and
     * the dialog shows no content.
     */
    public JSONArray coupons;
    /**
     * Set true by claimCoupon before it dismisses, so the onDismiss call that follows skips its
     * own request.
     */
    public boolean received = false;//是否已领取

    public NewSentCoupons() {
    }

    /**
     * 生成优惠券文本
     *
     * @param coupon 优惠券数据
     */
    public Spanned buildCouponText(JSONObject coupon) {
        int type = coupon.getInt("type");

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (type == 1) {
            // discountRate is divided by 100 before formatting, so a discountRate of 850 gives
            // 8.5.
            double rate = coupon.getDouble("discountRate") / 100.0;
            String text = NumberFormats.formatPriceTrim(rate);
            SpannableString sString = new SpannableString(text);
            // The number is drawn at 28dp and the unit character at 17dp, so the value stands out;
            // the cash branch uses the same 28dp for its amount.
            sString.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 28)), 0, sString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(sString);
            sString = new SpannableString("折");
            sString.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 17)), 0, sString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(sString);
        } else if (type == 2) {
            SpannableString sString = new SpannableString("包邮券");
            sString.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 17)), 0, sString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(sString);
        } else {
            SpannableString sString = new SpannableString("\u00a5 ");
            sString.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 17.5f)), 0, sString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(sString);

            int amount = coupon.getInt("cashAmount");
            sString = new SpannableString(String.valueOf(amount));
            sString.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 28)), 0, sString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(sString);
        }
        return ssb;
    }

    /**
     * 领取优惠券
     */
    public void claimCoupon() {
        // Set before dismiss(), because dismissing calls onDismiss, which would otherwise send the
        // request a second time.
        received = true;

        HttpClientHelper helper = HttpClientHelper.newInstance(context, false);
        String url = "https://mall.example/shop/app/userInfo/getCoupon";
        // The response is ignored, and the dialog closes without waiting for it.
        helper.get(url, new HttpClientHelper.ResponseCallback() {

            @Override
            public void onResult(RestResponse r) {

            }
        });

        dismiss();
    }

    public void setCoupons(JSONArray coupons) {
        this.coupons = coupons;
    }

    @Override
    public void onClick(View view) {
        view.setEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentDialog);
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_sent_coupons_dialog, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every dismissal, not only after button taps.
        if (!received) {
            HttpClientHelper helper = HttpClientHelper.newInstance(context, true);
            String url = "https://mall.example/shop/app/userInfo/getCoupon";
            helper.get(url, new HttpClientHelper.ResponseCallback() {

                @Override
                public void onResult(RestResponse r) {

                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset on each view creation, so a recreated view counts as unclaimed until claimCoupon
        // runs again.
        received = false;

        if (coupons == null) {
            return;
        }
        int total = coupons.size();
        // One coupon (or fewer) uses the single layout with the first entry, exactly two use the
        // double layout, and three or more use the list layout. Each child fragment goes into this
        // dialog's own child fragment manager.
        if (total <= 1) {
            NewSentCouponsSingle fragment = new NewSentCouponsSingle();
            fragment.bindData(this, coupons.getJSONObject(0));
            FragmentTransaction fr = getChildFragmentManager().beginTransaction();
            fr.add(R.id.content_layout, fragment);
            fr.commit();
        } else if (total == 2) {
            NewSentCouponsDouble fragment = new NewSentCouponsDouble();
            fragment.bindData(this, coupons);
            FragmentTransaction fr = getChildFragmentManager().beginTransaction();
            fr.add(R.id.content_layout, fragment);
            fr.commit();
        } else {
            NewSentCouponsMore fragment = new NewSentCouponsMore();
            fragment.bindData(this, coupons);
            FragmentTransaction fr = getChildFragmentManager().beginTransaction();
            fr.add(R.id.content_layout, fragment);
            fr.commit();
        }
    }
}
