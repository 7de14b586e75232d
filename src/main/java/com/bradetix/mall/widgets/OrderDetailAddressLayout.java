/*
 * Shows an order's delivery address. The constructor calls initView, which inflates the layout and
 * caches three TextViews. bindAddress then fills them from the "deliveryAddress" object in the
 * order JSON, so it relies on the constructor having run first.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import mall.core.app.utils.JsonUtils;

import com.bradetix.mall.R;

import org.json.JSONObject;

public class OrderDetailAddressLayout extends ConstraintLayout {
    public final Context context;

    public TextView nameView;
    public TextView addressView;
    public TextView phoneView;

    public OrderDetailAddressLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.order_detail_address_layout, this);
        nameView = findViewById(R.id.name_text_view);
        addressView = findViewById(R.id.address_text_view);
        phoneView = findViewById(R.id.phone_text_view);
    }

    public void bindAddress(JSONObject orderData) {
        JSONObject addressData = JsonUtils.getObject(orderData, "deliveryAddress");
        nameView.setText(JsonUtils.getString(addressData, "name"));
        phoneView.setText(JsonUtils.getString(addressData, "phone"));
        addressView.setText(JsonUtils.getString(addressData, "address"));
        // The shown address joins "address" and "address1" with no separator: "Street A" and "Room
        // 3" show as "Street ARoom 3".
        addressView.append(JsonUtils.getString(addressData, "address1"));
    }
}
