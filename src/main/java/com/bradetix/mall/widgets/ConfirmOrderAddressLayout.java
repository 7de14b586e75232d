/*
 * Shows the receiver block of the order confirmation screen from JSON. showAddress pulls the
 * "address" object out of the order data and either switches to the empty tip or hands it to
 * fillAddress. fillAddress toggles the same views the other way and fills in the name, phone and
 * address text. fillAddress is public, so a newly chosen address can be filled in directly, and
 * getAddressId returns the id it stored.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.mall.common.utils.JsonUtils;

import com.bradetix.mall.R;

import org.json.JSONObject;

/**
 * 确认订单的地址栏目，收货人区域，如果无收货人，显示空的提示
 */
public class ConfirmOrderAddressLayout extends ConstraintLayout {

    private final Context context;
    private TextView emptyText, nameText, phoneText, addressText;
    private View contentView, arrowView;
    private int addressId;
    public ConfirmOrderAddressLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews(){
        // Inflates into this layout itself, so each findViewById below searches the inflated
        // children; the ids must exist in that layout file.
        LayoutInflater.from(context).inflate(R.layout.layout_confirm_order_address, this);
        emptyText = findViewById(R.id.address_no_tip);
        contentView = findViewById(R.id.address_section);
        nameText = findViewById(R.id.address_receiver_name);
        phoneText = findViewById(R.id.address_phone);
        addressText = findViewById(R.id.addressTextView);
        arrowView = findViewById(R.id.address_arrow);
    }

    /**
     * 显示收货地址
     * @param data 确认订单的数据
     */
    public void showAddress(JSONObject data){
        JSONObject address = JsonUtils.getJSONObject(data, "address");
        // An address object with no keys counts as no address. addressId is left untouched on this
        // path, so it keeps whatever the last fillAddress stored, or 0 if none ran.
        if (address.length() == 0){ //说明无收货地址
            emptyText.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
            return;
        }
        fillAddress(address);
    }

    /**
     * 填充收货地址
     * @param address 收货地址
     */
    public void fillAddress(JSONObject address){
        emptyText.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        phoneText.setVisibility(View.VISIBLE);
        addressText.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.VISIBLE);
        nameText.setText(JsonUtils.getString(address, "name"));
        phoneText.setText(JsonUtils.getString(address, "phone"));
        // Stored for getAddressId and read from the "id" key through JsonUtils.
        addressId = JsonUtils.getInt(address, "id");
        // The shown address is "address" followed directly by "address1" with no separator, so
        // "Road 5" and "Room 2" display as "Road 5Room 2".
        addressText.setText(JsonUtils.getString(address, "address"));
        addressText.append(JsonUtils.getString(address, "address1"));
    }

    /**
     * 收货地址的id
     * @return 收货地址的id
     */
    public int getAddressId(){
        return addressId;
    }
}
