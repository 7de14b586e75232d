/*
 * Stacks a ViewPager over a row of dots and fills both through bindBrands. The brand array, theme
 * name and id go to the HomeThemePagerAdapter, which decides the pages, and then one dot is built
 * per adapter page. onPageSelected keeps only the current page's dot selected as the user swipes.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.common.DensityUtils;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.HomeThemePagerAdapter;
import com.bradetix.mall.entity.JSONArray;

/**
 * The brands of a category theme: pages of up to ten brands in five columns, with one dot per
 * page. Hidden when the theme has no brands.
 */
public class HomeThemeBrandLayout extends LinearLayout implements ViewPager.OnPageChangeListener {
    public final Context context;
    public final ViewPager viewPager;
    public final LinearLayout indicatorLayout;
    public final HomeThemePagerAdapter pagerAdapter;

    public HomeThemeBrandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        viewPager.setId(R.id.viewPager);
        pagerAdapter = new HomeThemePagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // The pager starts at height 0; bindBrands sets its real height once the brand count is
        // known.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setGravity(Gravity.CENTER);
        addView(indicatorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Hidden until bindBrands receives at least one brand.
        setVisibility(GONE);
    }

    /**
     * More than five brands make the pager two rows tall. The theme's name and id go to each cell,
     * so a tap lists that brand within the theme.
     */
    public void bindBrands(JSONArray brands, String typeName, int categoryId) {
        int count = brands.size();
        if (count == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int row = DensityUtils.dpToPx(context, 70);
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // Rows are 70 dp: 5 brands give 70 dp, and 6 or more give 140 dp.
        params.height = count > 5 ? row * 2 : row;
        viewPager.setLayoutParams(params);

        pagerAdapter.setThemeName(typeName);
        pagerAdapter.setThemeId(categoryId);
        // The adapter gets its data before the dots are built, because the dot loop reads getCount
        // from it.
        pagerAdapter.setData(brands);

        // Old dots are dropped, so a rebind leaves one dot per current page.
        indicatorLayout.removeAllViews();
        int size = DensityUtils.dpToPx(context, 6);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            View dot = new View(context);
            LayoutParams dotParams = new LayoutParams(size, size);
            // 6 dp dots with 6 dp margins on every side, so the centres of neighbouring dots are
            // 18 dp apart.
            dotParams.setMargins(size, size, size, size);
            dot.setBackgroundResource(R.drawable.selector_dot);
            // Marks the dot of the page already showing, since onPageSelected fires only on later
            // changes.
            dot.setSelected(i == viewPager.getCurrentItem());
            indicatorLayout.addView(dot, dotParams);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // Relies on dot i matching page i; the dots are rebuilt from the adapter's count on
            // each bind.
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
