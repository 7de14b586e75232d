/*
 * Shows the delivery contact on an order confirmation screen, or a hint to add one when there is
 * none. setAddress reads the nested "address" object and keeps its id for getAddressId. It then
 * switches between the empty hint and the title, name, phone, address and arrow views.
 */
package com.bradetix.mall.order.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.view.binding.ViewId;
import app.view.binding.ViewInjector;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;

@SuppressLint("NonConstantResourceId")
public class ConfirmOrderAddressLayout extends ConstraintLayout {

    @ViewId(R.id.tv_title)
    public TextView tvTitle;

    @ViewId(R.id.tv_empty_hint)
    public TextView tvEmptyHint;

    @ViewId(R.id.tv_name)
    public TextView tvName;

    @ViewId(R.id.tv_phone)
    public TextView tvPhone;

    @ViewId(R.id.tv_address)
    public TextView tvAddress;

    @ViewId(R.id.view_arrow)
    public View viewArrow;


    public final Context context;
    /**
     * 0 means no address; it is overwritten by every setAddress call.
     */
    public        int     addressId;


    public ConfirmOrderAddressLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    public int getAddressId() {
        return addressId;
    }


    /**
     * Expects data to contain an "address" object that has at least an "id".
     */
    public void setAddress(JSONObject data) {
        final JSONObject address = data.getJSONObject("address");
        addressId = address.getInt("id");


        // An id of 0 shows only the hint and returns before any text is set, so the name, phone
        // and address views keep their earlier text.
        if (addressId == 0) {
            tvEmptyHint.setVisibility(View.VISIBLE);

            tvTitle.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            tvPhone.setVisibility(View.GONE);
            tvAddress.setVisibility(View.GONE);
            viewArrow.setVisibility(View.GONE);
            return;
        }


        // Every view is set visible explicitly, so switching from the empty state back to an
        // address restores them.
        tvEmptyHint.setVisibility(View.GONE);

        tvTitle.setVisibility(View.VISIBLE);
        tvName.setVisibility(View.VISIBLE);
        tvPhone.setVisibility(View.VISIBLE);
        tvAddress.setVisibility(View.VISIBLE);
        viewArrow.setVisibility(View.VISIBLE);


        tvName.setText(address.getString("name"));
        tvPhone.setText(address.getString("phone"));
        tvAddress.setText(address.getString("address"));
        // The second address line is appended with no separator, e.g. "Road 1" then "Flat 2" shows
        // "Road 1Flat 2".
        tvAddress.append(address.getString("address1"));
    }


    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.widget_confirm_order_address, this);
        ViewInjector.inject(this);

        tvTitle.setText("收货人信息");

        tvEmptyHint.setText("点击添加收货地址");
    }
}
