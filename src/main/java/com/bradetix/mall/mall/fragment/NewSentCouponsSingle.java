/*
 * Shows one coupon of the dialog, and its button claims the coupon through the dialog.
 */
package com.bradetix.mall.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.mall.dialog.NewSentCoupons;

/**
 * Page for a single coupon. bindData must be called before the view is created; a restored page
 * without it stays empty.
 */
public class NewSentCouponsSingle extends BaseFragment implements View.OnClickListener {

    public JSONObject coupon = null;
    public NewSentCoupons dialog = null;

    public void bindData(NewSentCoupons dialog, JSONObject coupon) {
        this.dialog = dialog;
        this.coupon = coupon;
    }

    @Override
    public void onClick(View view) {
        // Disabled before claiming so a repeat tap cannot send a second claim from this page.
        view.setEnabled(false);
        dialog.claimCoupon();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both values come only from bindData. Without them the views keep their layout contents
        // and the button gets no handler.
        if (dialog == null || coupon == null) {
            return;
        }
        // 初始化视图控件
        ((TextView) view.findViewById(R.id.amountView)).setText(dialog.buildCouponText(coupon));
        ((TextView) view.findViewById(R.id.nameView)).setText(coupon.getString("name"));
        ((TextView) view.findViewById(R.id.descView)).setText(coupon.getString("text"));
        // 绑定视图事件
        view.findViewById(R.id.expandButton).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_sent_coupon_single, container, false);
    }

}
