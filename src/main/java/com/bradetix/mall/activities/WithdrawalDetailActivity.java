/*
 * Shows withdrawal details as pages in a ViewPager filled by WithdrawalDetailPagerAdapter, with a
 * TabView linked to the pager to switch between them.
 */
package com.bradetix.mall.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.adapters.WithdrawalDetailPagerAdapter;
import com.bradetix.mall.widgets.TabView;

public class WithdrawalDetailActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427534);
        initTitleBar("收益详情", false);
        ViewPager viewPager = findViewById(2131231352);
        viewPager.setAdapter(new WithdrawalDetailPagerAdapter(getSupportFragmentManager()));
        TabView tabView = findViewById(2131231197);
        // The pager gets its adapter before the TabView is linked to it.
        tabView.setViewPager(viewPager);
    }
}
