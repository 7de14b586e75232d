/*
 * Shows an order's delivery address in this layout. The constructor inflates the address layout
 * into the view and binds its name, phone and address text views through ViewInjector, and
 * fillDeliveryAddress then copies the order's deliveryAddress fields into them.
 */
package com.bradetix.mall.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.view.binding.ViewId;
import app.view.binding.ViewInjector;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;

public class OrderDetailAddressLayout extends ConstraintLayout {

    @ViewId(R.id.nameText)
    public TextView nameText;
    @ViewId(R.id.addressText)
    public TextView addressText;
    @ViewId(R.id.phoneText)
    public TextView phoneText;
    public final Context context;

    public OrderDetailAddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.order_detail_address_layout, this);
        // Injection has to follow inflation, because the annotated fields can only resolve to
        // child views once the layout has been added to this view.
        ViewInjector.inject(this);
    }

    public void fillDeliveryAddress(JSONObject order) {
        JSONObject deliveryAddress =  order.getJSONObject("deliveryAddress");
        nameText.setText(deliveryAddress.getString("name"));
        phoneText.setText(deliveryAddress.getString("phone"));
        addressText.setText(deliveryAddress.getString("address"));
        // address1 is appended rather than set, so the shown address is address immediately
        // followed by address1 with no separator. The setText call above must run first so that a
        // second fill replaces the old text instead of growing it.
        addressText.append(deliveryAddress.getString("address1"));
    }
}
