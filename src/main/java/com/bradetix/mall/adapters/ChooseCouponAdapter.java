/*
 * Shows a list of Coupon objects for picking one. It keeps its own coupons list and overrides
 * getItemCount, so the JSON items in BaseAdapter are unused here. bindCoupon picks the value
 * layout by coupon type. Rows whose flag is Normal are enabled and can show the check mark; other
 * rows are disabled and greyed. Taps report through the listener. selectedPosition is read but
 * never changed in this class, so it defaults to 0 and the first usable coupon starts out checked.
 */
package com.bradetix.mall.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.mall.core.listeners.OnItemSelectedListener;
import app.mall.core.models.Coupon;
import app.mall.core.utils.MoneyFormatter;
import app.mall.core.utils.StringUtils;
import app.mall.core.utils.ViewId;
import app.mall.core.utils.ViewInjector;

import com.bradetix.mall.consts.enums.CouponFlag;

import java.util.ArrayList;
import java.util.List;

public class ChooseCouponAdapter extends BaseAdapter {
    /**
     * Drives getItemCount, so addItems has no effect on this adapter.
     */
    public final List<Coupon> coupons = new ArrayList<>();
    /**
     * Called on every tap of an enabled row, with null when the checked row is tapped.
     */
    public OnItemSelectedListener<Coupon> listener;
    public int selectedPosition;

    public ChooseCouponAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the contents of the adapter's own list rather than keeping the caller's list. When
     * isNotEmpty reports false, the list stays empty.
     */
    public void setCoupons(List<Coupon> coupons) {
        this.coupons.clear();
        if (StringUtils.isNotEmpty(coupons)) {
            this.coupons.addAll(coupons);
        }
    }

    public void setListener(OnItemSelectedListener<Coupon> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View w = inflater.inflate(2131427369, parent, false);
        return new ViewHolder(w);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int top0 = context.getResources().getDimensionPixelSize(2131099786);
        int top1 = context.getResources().getDimensionPixelSize(2131099789);
        // Only the first row gets extra top padding. Every row gets bottom padding from the second
        // dimension.
        holder.itemView.setPadding(0, 0 == position ? top0 : 0, 0, top1);

        ViewHolder viewHolder = (ViewHolder) holder;
        Coupon coupon = coupons.get(position);
        bindCoupon(coupon, viewHolder);
        viewHolder.getNameText().setText(coupon.name);
        viewHolder.getLimitText().setText(coupon.condition);
        // The label is set on every bind, but bindCoupon shows it only for type 2.
        viewHolder.getTypeText().setText("包邮券");

        // Only coupons whose flag matches Normal are enabled and can show the check mark.
        if (coupon.flag == CouponFlag.Normal.flag()) {
            viewHolder.getBackgroundView().setBackgroundResource(2131165309);
            viewHolder.getNameText().setTextColor(ContextCompat.getColor(context, 2131034145));
            viewHolder.getLimitText().setTextColor(ContextCompat.getColor(context, 2131034145));
            viewHolder.itemView.setEnabled(true);
            viewHolder.getSelectedIcon().setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        } else {
            // A disabled row receives no clicks, so onClick never reports an unusable coupon.
            viewHolder.itemView.setEnabled(false);
            viewHolder.getBackgroundView().setBackgroundResource(2131165310);
            viewHolder.getNameText().setTextColor(0xff999999);
            viewHolder.getLimitText().setTextColor(0xff999999);
            viewHolder.getSelectedIcon().setVisibility(View.GONE);
        }

        // The position tag is what onClick uses to find the coupon.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(this);
    }

    /**
     * Type 1 shows amount / 100 with the yuan label, so an amount of 1250 is formatted from 12.5.
     * Type 2 shows only the type label. Any other type shows the raw threshold with the unit view.
     */
    public final void bindCoupon(Coupon coupon, ViewHolder holder) {
        switch (coupon.type) {
            case 1:
                holder.getUnitView().setVisibility(View.GONE);
                holder.getYuanView().setVisibility(View.VISIBLE);

                String value = MoneyFormatter.format(coupon.amount / 100.0);
                holder.getValueText().setText(value);
                holder.getValueText().setVisibility(View.VISIBLE);
                holder.getTypeText().setVisibility(View.GONE);
                break;
            case 2:
                holder.getUnitView().setVisibility(View.GONE);
                holder.getYuanView().setVisibility(View.GONE);
                holder.getValueText().setVisibility(View.GONE);
                holder.getTypeText().setVisibility(View.VISIBLE);
                break;
            default:
                holder.getUnitView().setVisibility(View.VISIBLE);
                holder.getYuanView().setVisibility(View.GONE);
                // The threshold is shown as is, without the division or money formatting used for
                // type 1.
                holder.getValueText().setText(String.valueOf(coupon.threshold));
                holder.getValueText().setVisibility(View.VISIBLE);
                holder.getTypeText().setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getTag() instanceof Integer) {
            // With selectedPosition at its default of 0, a tap on the first row reports null.
            int position = (int) view.getTag();
            // tapping the selected coupon again clears the selection
            if (selectedPosition == position) {
                listener.onItemSelected(null);
            } else {
                listener.onItemSelected(coupons.get(position));
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        @ViewId(2131231271)
        public TextView nameText;
        @ViewId(2131231295)
        public TextView limitText;
        @ViewId(2131231307)
        public TextView valueText;
        @ViewId(2131231317)
        public View unitView;
        @ViewId(2131231278)
        public View yuanView;
        @ViewId(2131231284)
        public TextView typeText;
        @ViewId(2131231348)
        public View backgroundView;
        @ViewId(2131231000)
        public View selectedIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewInjector.bind(this);
        }

        public TextView getNameText() {
            return nameText;
        }

        public TextView getLimitText() {
            return limitText;
        }

        public TextView getTypeText() {
            return typeText;
        }

        public View getBackgroundView() {
            return backgroundView;
        }

        public View getSelectedIcon() {
            return selectedIcon;
        }

        public View getUnitView() {
            return unitView;
        }

        public View getYuanView() {
            return yuanView;
        }

        public TextView getValueText() {
            return valueText;
        }
    }
}
