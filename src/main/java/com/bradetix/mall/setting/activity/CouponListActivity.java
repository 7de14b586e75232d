/*
 * Shows the coupon list as pages of a ViewPager filled by CouponPagerAdapter, with MTabLayout
 * linked to the pager so that tabs and pages switch together; initViews then sets the title bar's
 * back title.
 */
package com.bradetix.mall.setting.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.MTabLayout;
import com.bradetix.mall.common.widget.TitleBar;

import app.coupon.adapter.CouponPagerAdapter;

public class CouponListActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setContentView(R.layout.coupon_list_activity);

        MTabLayout tabLayout = findViewById(R.id.mTabLayout);
        ViewPager viewPager = findViewById(R.id.coupon);
        CouponPagerAdapter adapter = new CouponPagerAdapter(getSupportFragmentManager());

        // The adapter is attached before the tabs are linked, so the pager already has its pages
        // when the tab layout binds to it.
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);

        titleBar.setBackTitle("优惠券");
    }
}
