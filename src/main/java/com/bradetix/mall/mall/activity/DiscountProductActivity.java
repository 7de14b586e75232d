/*
 * Shows discount products as pages of a ViewPager with a matching tab strip above them, and keeps
 * the two in sync both ways. A tab tap reaches onItemClick and moves the pager. A swipe reaches
 * onPageSelected and checks the matching tab. loadKillTime fetches the time slots once on create
 * and binds them with the page index current at response time. On a failed request nothing is
 * bound.
 */
package com.bradetix.mall.mall.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.mall.widget.DiscountProductTabLayout;

import app.view.binding.ViewId;
import app.listener.OnItemClickListener;
import app.mall.core.shop.adapter.DiscountPagerAdapter;
import app.common.HttpClientHelper;

@SuppressLint("NonConstantResourceId")
public class DiscountProductActivity extends BaseActivity implements ViewPager.OnPageChangeListener, OnItemClickListener<String> {
    /**
     * Bound from its annotation. onCreate registers this activity as its click listener.
     */
    @ViewId(R.id.tabLayout)
    public DiscountProductTabLayout tabLayout;
    /**
     * 页面
     */
    public ViewPager viewPager;

    /**
     * 点击Item后，选项卡视图切换
     *
     * @param item  -
     * @param index -
     */
    @Override
    public void onItemClick(String item, int index) {
        // The tab index is used directly as the page index, so the tabs and the pages must line up
        // one to one.
        viewPager.setCurrentItem(index);
    }

    /**
     * 加载秒杀时间
     */
    public void loadKillTime() {
        //实例化客户端
        HttpClientHelper client = HttpClientHelper.newInstance(context, true);
        //开始请求
        client.get("https://api.example/shop/open/main/killTime", new HttpClientHelper.ResponseCallback() {
            /**
             * 结果回调
             *
             * @param response {@link RestResponse}
             */
            @Override
            public void onResult(RestResponse response) {
                //请求成功
                if (response.isSuccess()) {
                    //数据列表
                    JSONArray data = JSONArray.parse(response.data);
                    //显示时间
                    tabLayout.bindData(viewPager.getCurrentItem(), data);
                }
            }
        });
    }

    /**
     * The adapter and the start page are set before the listeners and before loadKillTime. The
     * time request therefore sees page 1 unless the user moves first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //背景设置
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        //展示布局
        setContentView(R.layout.activity_discount_product);
        //控件处理
        viewPager = findViewById(R.id.vp_container);
        // The pages are fragments from DiscountPagerAdapter, held by the support fragment manager.
        DiscountPagerAdapter adapter = new DiscountPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Opens on the second page, index 1. The listener is added afterwards, so this jump does
        // not reach onPageSelected.
        viewPager.setCurrentItem(1);
        //页面切换监听
        viewPager.addOnPageChangeListener(this);
        //点击事件回调
        tabLayout.setActionListener(this);
        //加载时间
        loadKillTime();
    }

    /**
     * Left empty because only the settled page matters here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * @param position -
     */
    @Override
    public void onPageSelected(int position) {
        // Checks the tab for the page that is now shown, whether the user swiped or tapped a tab.
        tabLayout.setCheckedIndex(position);
    }

    /**
     * Left empty; scroll states are not used.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
