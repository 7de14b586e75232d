/*
 * Lets the user pick one coupon from a JSON list passed as UTF-8 bytes in the "data" extra, and
 * returns the chosen index. The base setContentView calls setupTitle, so the coupons and starting
 * index are read before onCreate hands them to the adapter. Adapter selections update checkedIndex
 * and the confirm label. Confirm returns checkedIndex with RESULT_OK, where -1 means no coupon.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.common.app.listeners.OnItemSelectedListener;
import base.common.app.models.Coupon;
import base.common.app.utils.InjectView;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.ChooseCouponAdapter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券 activity
 *
 */
@SuppressLint("NonConstantResourceId")
public class ChooseCouponActivity extends DeprecatedBaseActivity implements OnItemSelectedListener<Coupon> {

    public List<Coupon> coupons = null;

    /**
     * -1 means no coupon; the incoming value is read only when coupon data is present.
     */
    public int checkedIndex = -1;

    public ChooseCouponAdapter couponAdapter;

    @InjectView(R.id.confirm)
    public TextView confirmButton;

    @Override
    public void setupTitle() {
        titleBar.setTitle("选择优惠券");

        Intent intent = getIntent();
        byte[] couponJsonBytes = intent.getByteArrayExtra("data");

        // If the extra is missing or empty, coupons stays null, checkedIndex stays -1, and the
        // adapter receives null.
        if (couponJsonBytes != null && couponJsonBytes.length > 0) {
            coupons = new ArrayList<>();

            String couponsJson = new String(couponJsonBytes, StandardCharsets.UTF_8);
            checkedIndex = intent.getIntExtra("checkedIndex", -1);

            coupons.addAll(Coupon.parseList(couponsJson));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.confirm) {
            Intent intent = new Intent();
            intent.putExtra("checkedIndex", checkedIndex);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427368);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        couponAdapter = new ChooseCouponAdapter(context);
        couponAdapter.setCoupons(coupons);
        couponAdapter.setListener(this);

        recyclerView.setAdapter(couponAdapter);

        // An index of 0 or more reads "确定"; -1 reads "不使用优惠券".
        confirmButton.setText(checkedIndex >= 0 ? "确定" : "不使用优惠券");
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onItemSelected(Coupon coupon) {
        // Refreshes every row first so the adapter redraws its selection marks.
        couponAdapter.notifyDataSetChanged();
        if (coupon != null) {
            // Stores the coupon's own index field, not its row position in the list.
            checkedIndex = coupon.index;
            confirmButton.setText("确定");
        } else {
            checkedIndex = -1;
            confirmButton.setText("不使用优惠券");
        }
    }
}
