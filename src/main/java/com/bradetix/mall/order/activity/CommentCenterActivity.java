/*
 * Shows the review center: a ViewPager whose pages come from OrderPagerAdapter, with an MTabLayout
 * tab strip bound to the same pager.
 */
package com.bradetix.mall.order.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.MTabLayout;
import com.bradetix.mall.common.widget.TitleBar;

import app.order.adapter.OrderPagerAdapter;

public class CommentCenterActivity extends BaseActivity {

    @Override
    public void initViews() {
        // 设置标题
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setBackTitle("评价中心");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager and tab views below are looked up in this layout.
        setContentView(R.layout.activity_evaluation);

        // 分页容器
        ViewPager pager = findViewById(R.id.pager_view);
        // 分页标签
        MTabLayout tabLayout = findViewById(R.id.tabLayout);

        // 填充数据
        pager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
        // The adapter is set first, so the tab layout is attached to a pager that already has its
        // pages.
        tabLayout.setViewPager(pager);
    }
}
