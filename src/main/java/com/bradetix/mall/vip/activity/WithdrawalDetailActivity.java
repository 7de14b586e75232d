/*
 * Shows the earnings detail screen: a ViewPager filled by TabAdapter and attached to the tab strip
 * so that tabs and pages switch together.
 */
package com.bradetix.mall.vip.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.MTabLayout;
import com.bradetix.mall.common.widget.TitleBar;

import app.vip.adapter.TabAdapter;

public class WithdrawalDetailActivity extends BaseActivity {

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setBackTitle("收益详情");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        setContentView(R.layout.activity_withdrawal_detail);

        ViewPager fragmentPager = findViewById(R.id.fragment_pager);
        // The page fragments are managed by the activity's own support fragment manager.
        fragmentPager.setAdapter(new TabAdapter(getSupportFragmentManager()));

        MTabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setViewPager(fragmentPager);
    }
}
