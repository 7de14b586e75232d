/*
 * Shows the user's coupons as tabbed pages on a white window background. A ViewPager takes its
 * fragment pages from CouponListPagerAdapter and is linked to a TabView for switching.
 */
package com.bradetix.mall.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.CouponListPagerAdapter;
import com.bradetix.mall.widgets.TabView;

/**
 * 优惠券列表
 *
 */
public class CouponListActivity extends DeprecatedBaseActivity {

    @Override
    public void setupTitle() {
        titleBar.setTitle("优惠券");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));

        setContentView(2131427380);

        TabView tabView = findViewById(R.id.tabView);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new CouponListPagerAdapter(getSupportFragmentManager()));

        tabView.setViewPager(viewPager);
    }
}
