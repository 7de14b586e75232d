/*
 * Home page banner: one ViewPager filled by HomeBannerPagerAdapter, with automatic paging driven
 * by a BannerScroller. setBanners hands the data to the adapter, cancels any running scroller and
 * starts it again when there is more than one page. Each tick calls scrollToNext, which advances
 * the current item by one. stopAutoScroll and resumeAutoScroll cancel and restart the same
 * scroller.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.mall.common.utils.BannerScroller;

import com.bradetix.mall.adapters.HomeBannerPagerAdapter;
import com.bradetix.mall.entities.Result;

import org.json.JSONArray;

/**
 * 首页的Banner
 */
public class HomeBanner extends ConstraintLayout implements ViewPager.OnPageChangeListener {

    private final Context context;
    private HomeBannerPagerAdapter pagerAdapter;
    /**
     * Created lazily on the first start with more than one page and reused afterwards; null means
     * auto paging was never started.
     */
    private BannerScroller autoScroller = null;
    private ViewPager viewPager = null;
    public HomeBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViewPager();
    }

    /**
     * 自主滑动到下一页
     * @param result 订阅的结果
     */
    private void scrollToNext(Result result) {
        // The Result argument is not read; the next index is simply the current one plus one.
        final int index = viewPager.getCurrentItem();
        viewPager.setCurrentItem(index + 1);
    }

    /**
     * 停止自动轮播
     */
    public void stopAutoScroll(){
        if ( null != autoScroller ) autoScroller.cancel();
    }

    /**
     * 初始化 ViewPager
     */
    private void initViewPager(){
        viewPager = new ViewPager(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);
        pagerAdapter = new HomeBannerPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager);
    }

    /**
     * 填充首页banner
     * @param banners Banner源数据
     */
    public void setBanners(JSONArray banners){
        pagerAdapter.setBanners(banners);
        if ( null != autoScroller ) autoScroller.cancel();
        startAutoScroll();
    }

    /**
     * 多于一张时开始自动滚动
     */
    private void startAutoScroll() {
        // With zero or one page no scroller is created or started.
        if (pagerAdapter.getCount() <= 1) return;
        if ( null == autoScroller ) autoScroller = new BannerScroller(context);
        autoScroller.start(this::scrollToNext);
    }

    /**
     * 重新运行自动滚动
     */
    public void resumeAutoScroll(){
        // Does nothing until a scroller exists, and still checks the page count through
        // startAutoScroll.
        if (null != autoScroller) startAutoScroll();
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override public void onPageScrollStateChanged(int state) { }

    @Override public void onPageSelected(int position) { }
}
