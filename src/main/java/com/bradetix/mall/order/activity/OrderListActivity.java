/*
 * Shows the user's orders as tabs in a ViewPager, with MTabLayout linked to the pager. The tab
 * that opens first is chosen from the "state" extra of the launching intent.
 */
package com.bradetix.mall.order.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.MTabLayout;
import com.bradetix.mall.common.widget.TitleBar;

import app.order.adapter.OrderPagerAdapter2;

public class OrderListActivity extends BaseActivity {

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setBackTitle("我的订单");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ViewPager orderPager = findViewById(R.id.order_pager);
        OrderPagerAdapter2 orderAdapter = new OrderPagerAdapter2(getSupportFragmentManager());
        orderPager.setAdapter(orderAdapter);
        MTabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setViewPager(orderPager);

        Intent intent = getIntent();
        // Callers in the detail page pass 0 after a cancel and 5 after a confirmed receipt; a
        // missing extra also reads as 0.
        int state = intent.getIntExtra("state", 0);
        // The adapter turns the order state into the position of the matching tab.
        int tabIndex = orderAdapter.getTabIndex(state);
        orderPager.setCurrentItem(tabIndex);
    }
}
