/*
 * Lists every coupon of the dialog as inflated rows in a scroll view. Tapping the expand button
 * replaces that list with a grid fed by CouponAdapter. Both views show the same three fields for
 * each coupon, and the dialog builds the amount text.
 */
package com.bradetix.mall.mall.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.mall.dialog.NewSentCoupons;

import app.adapter.base.BaseListAdapter;
import app.adapter.base.BaseViewHolder;
import app.view.binding.ViewId;

@SuppressLint("NonConstantResourceId")
public class NewSentCouponsMore extends BaseFragment implements View.OnClickListener {

    public JSONArray coupons = null;
    public NewSentCoupons dialog = null;
    @ViewId(R.id.gridView) public GridView gridView;
    @ViewId(R.id.scrollView) public ScrollView scrollView;
    @ViewId(R.id.expandButton) public View expandButton;

    /**
     * Must be called before the view is created. With a null dialog or coupons, onViewCreated
     * returns early and the expand button gets no handler.
     */
    public void bindData(NewSentCoupons dialog, JSONArray coupons) {
        this.coupons = coupons;
        this.dialog = dialog;
    }

    /**
     * This is a one-way switch: the button is disabled and hidden along with the scroll list, so
     * it runs at most once per view. The grid adapter is created only here.
     */
    @Override
    public void onClick(View view) {
        view.setEnabled(false);
        expandButton.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        // 设置优惠劵列表
        BaseListAdapter adapter = new CouponAdapter(context, dialog);
        adapter.setItems(coupons, false);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dialog == null || coupons == null) {
            return;
        }
        // 初始化视图控件
        LinearLayout mainLayout = view.findViewById(R.id.listView);
        LayoutInflater inflater = LayoutInflater.from(context);
        // One row is inflated per coupon, so the row count follows the data, and an empty array
        // leaves the list empty.
        int itemCount = coupons.size();
        for (int idx = 0; idx < itemCount; idx++) {
            JSONObject item = coupons.getJSONObject(idx);
            // Inflated against the parent for its layout params but not attached, so the addView
            // below is what places it.
            View subLayout = inflater.inflate(R.layout.new_sent_coupon_item, mainLayout, false);
            ((TextView) subLayout.findViewById(R.id.amountView)).setText(dialog.buildCouponText(item));
            ((TextView) subLayout.findViewById(R.id.nameView)).setText(item.getString("name"));
            ((TextView) subLayout.findViewById(R.id.descView)).setText(item.getString("text"));
            mainLayout.addView(subLayout);
        }
        // 绑定视图事件
        expandButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_sent_coupon_more, container, false);
    }

    /**
     * Grid adapter over the items given to setItems. It keeps the dialog to build each coupon's
     * amount text.
     */
    public static final class CouponAdapter extends BaseListAdapter {

        public final NewSentCoupons dialog;

        public CouponAdapter(Context context, NewSentCoupons dialog) {
            super(context);
            this.dialog = dialog;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed in. The holder stored in its
            // tag lets a recycled row be refilled without finding its views again.
            if (view == null) {
                view = inflater.inflate(R.layout.new_sent_coupon_item, parent, false);
                view.setTag(new CouponViewHolder(view));
            }
            JSONObject item = items.getJSONObject(position);
            CouponViewHolder holder = (CouponViewHolder) view.getTag();
            holder.descView.setText(item.getString("text"));
            holder.nameView.setText(item.getString("name"));
            holder.amountView.setText(dialog.buildCouponText(item));
            return view;
        }

    }

    /**
     * Keeps the three text views of one coupon row so getView can refill them.
     */
    public static final class CouponViewHolder extends BaseViewHolder {

        public @ViewId(R.id.descView) TextView descView;
        public @ViewId(R.id.nameView) TextView nameView;
        public @ViewId(R.id.amountView) TextView amountView;

        public CouponViewHolder(View view) {
            super(view);
        }

    }

}
