/*
 * Hosts the red-packet lists in a ViewPager under a row of four tabs. The selected tab is shown
 * bold in the larger font, and an indicator slides under it. currentTab is shared by onCreate,
 * onPageSelected and resetTabStyle. resetTabStyle uses currentTab to find the tab to restore, so
 * it must run before currentTab is updated. The indicator is moved only when a scroll rests
 * exactly on a page.
 */
package com.bradetix.mall.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.RedPacketListPagerAdapter;

/**
 * 红包列表容器
 */

public class RedPacketListActivity extends
        DeprecatedBaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Index of the highlighted tab; it starts at 0, so onCreate styles the first tab as selected.
     */
    public int currentTab = 0;
    public View indicator;
    public RelativeLayout tabLayout;

    @Override
    public void setupTitle() {
        titleBar.setTitle("红包");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_list);

        //设置标签布局
        tabLayout = findViewById(R.id.rll_tab);
        RedPacketListPagerAdapter pagerAdapter = new RedPacketListPagerAdapter(getSupportFragmentManager());
        //设置分页器
        ViewPager viewPager = findViewById(R.id.vp_view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        //设置标签样式
        String[] titles = {"所有", "今日", "最近七天", "最近一月",};
        int fontSize13 = context.getResources().getDimensionPixelSize(R.dimen.font13);
        int fontSize15 = context.getResources().getDimensionPixelSize(R.dimen.font15);
        // tabLayout must have at least four children, all TextViews, in the same order as titles
        // and as the pager pages.
        for (int i = 0; i < titles.length; i++) {
            TextView textView = (TextView) tabLayout.getChildAt(i);
            textView.setText(titles[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTab == i ? fontSize15 : fontSize13);
            textView.setTypeface(currentTab == i ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        //滚动条
        indicator = findViewById(R.id.div_indicator);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A zero pixel offset means the pager is resting on a page, so the indicator moves only
        // once the page settles.
        if (positionOffsetPixels == 0) {
            View tab = tabLayout.getChildAt(position);
            // Reads the width from the layout params, so tabs need a fixed width in the layout;
            // MATCH_PARENT or WRAP_CONTENT would give a negative constant here.
            int width = tab.getLayoutParams().width;
            int indicatorWidth = indicator.getLayoutParams().width;
            // This centres the indicator under the tab at position. A 200px tab and a 60px indicator
            // give a 70px shift from that tab's left edge.
            float margin = (width - indicatorWidth) / 2f;
            // The position is measured from the first tab's left edge, which the translation
            // treats as zero.
            indicator.setTranslationX(tab.getLeft() - tabLayout.getChildAt(0).getLeft() + margin);
        } else {
            String STR1 = "position = " + position;
            String STR2 = "positionOffset = " + positionOffset;
            String STR3 = "positionOffsetPixels = " + positionOffsetPixels;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the tab already highlighted changes nothing.
        if (currentTab == position) {
            return;
        }
        // Must come before currentTab is reassigned, because it restores the old tab found by that
        // index.
        resetTabStyle();
        int fontSize15 = context.getResources().getDimensionPixelSize(R.dimen.font15);
        TextView textView = (TextView) tabLayout.getChildAt(position);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize15);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        this.currentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Puts the tab at currentTab back into the normal font size and weight.
     */
    public final void resetTabStyle() {
        int fontSize13 = context.getResources().getDimensionPixelSize(R.dimen.font13);
        TextView textView = (TextView) tabLayout.getChildAt(currentTab);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize13);
        textView.setTypeface(Typeface.DEFAULT);
    }
}
