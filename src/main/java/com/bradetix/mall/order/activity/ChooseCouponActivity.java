/*
 * Shows a list of coupons, lets the user pick one, and returns the picked index to the caller. The
 * coupons arrive as UTF-8 JSON bytes under "data", with an optional preselected "checkedIndex".
 * The confirm button's label follows the adapter's selection. A tap sends the selected position
 * back with RESULT_OK and closes the screen.
 */
package com.bradetix.mall.order.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;

import app.listener.OnItemClickListener;
import app.order.adapter.CouponAdapter;

import java.nio.charset.StandardCharsets;

/**
 * 选择优惠券界面
 */
public class ChooseCouponActivity extends BaseActivity implements View.OnClickListener {
    // 优惠券适配器
    public CouponAdapter couponAdapter = null;

    @Override
    public void initViews() {
        // 设置标题
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setBackTitle("选择优惠券");
    }

    @Override
    public void onClick(View v) {
        // Disabled on the first tap so a second tap before finish cannot send another result.
        v.setEnabled(false);

        // 选择的View下标
        int checkedIndex = couponAdapter.getSelectedPosition();
        // 返回数据
        Intent intent = new Intent();
        intent.putExtra("checkedIndex", checkedIndex);
        setResult(RESULT_OK, intent);
        // 关闭界面
        ChooseCouponActivity.this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the window a white background under this layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(R.layout.activity_select_coupon_layer);

        // 获取控件
        Button confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setText("确认");
        confirmButton.setOnClickListener(this);

        // 优惠券列表
        RecyclerView couponListView = findViewById(R.id.contents_list);
        couponAdapter = new CouponAdapter(context);

        // 获取传递结果
        Intent intent = getIntent();
        byte[] values = intent.getByteArrayExtra("data");
        // Without data no items are set and setSelectedPosition is not called; a missing
        // checkedIndex extra becomes -1.
        if (values != null && values.length > 0) {
            String jsonData = new String(values, StandardCharsets.UTF_8);
            // 设置优惠券数据
            couponAdapter.setItems(JSONArray.parse(jsonData), true);

            // 默认选中优惠券
            int checkedIndex = intent.getIntExtra("checkedIndex", -1);
            couponAdapter.setSelectedPosition(checkedIndex);
        }

        couponAdapter.setSelectListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(String obj, int position) {
                // Position -1 relabels the button "不使用优惠券", so the label matches the -1 index that
                // confirming would return.
                confirmButton.setText(position == -1 ? "不使用优惠券" : "确认");
            }
        });
        // The adapter is attached only after its data, selection and listener are set.
        couponListView.setAdapter(couponAdapter);
    }
}
