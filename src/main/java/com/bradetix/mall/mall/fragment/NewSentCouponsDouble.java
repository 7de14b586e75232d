/*
 * Fills a fixed set of coupon rows on one page of the coupon dialog, and its button claims the
 * coupons through the dialog.
 */
package com.bradetix.mall.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.mall.dialog.NewSentCoupons;

public class NewSentCouponsDouble extends BaseFragment implements View.OnClickListener {
    public JSONArray coupons = null;
    public NewSentCoupons dialog = null;

    /**
     * Must be called before the view is created. If either value is null, onViewCreated leaves the
     * page unfilled and the button without a handler.
     */
    public void bindData(NewSentCoupons dialog, JSONArray coupons) {
        this.dialog = dialog;
        this.coupons = coupons;
    }

    @Override
    public void onClick(View view) {
        // Disabled before claiming so a second tap cannot send another claim from this page.
        view.setEnabled(false);
        dialog.claimCoupon();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dialog == null || coupons == null) {
            return;
        }
        // 初始化视图控件
        LinearLayout layout = view.findViewById(R.id.listView);
        // The row count comes from the layout, not the data. Child idx shows coupon idx, so
        // coupons needs at least as many entries as the layout has rows, and any extra coupons are
        // not shown.
        int childCount = layout.getChildCount();
        for (int idx = 0; idx < childCount; idx++) {
            View child = layout.getChildAt(idx);
            JSONObject item = coupons.getJSONObject(idx);
            ((TextView) child.findViewById(R.id.amountView)).setText(dialog.buildCouponText(item));
            ((TextView) child.findViewById(R.id.nameView)).setText(item.getString("name"));
            ((TextView) child.findViewById(R.id.descView)).setText(item.getString("text"));
        }
        // 绑定视图事件
        view.findViewById(R.id.expandButton).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_sent_coupon_double, container, false);
    }

}
