/*
 * Builds one text tab per page of a MainPagerLayout, each in its own FrameLayout cell, and listens
 * to that pager. A click calls setCurrentItem, and the pager answers with onPageSelected. That is
 * where tabs are recolored and the TabChangeListener learns whether page 0 is showing. setCount
 * drives a badge that exists only when a page holds ShopBagFragment.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.R;
import com.bradetix.mall.mall.fragment.ShopBagFragment;

import app.common.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar that drives the main pager. Each TextView tab carries its page index in the tag.
 * Page changes recolor the tabs and tell the listener, and tapping a tab switches the page.
 */
public class HomeTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public final Context context;
    public ViewPager viewPager = null;
    public final int selectedColor = 0xffb58757;
    /**
     * Read from resources once in the constructor; selectedColor is a fixed literal.
     */
    public final int normalColor;
    /**
     * Indexed like the pager's pages, and each tab's tag holds the same index.
     */
    public final List<TextView> tabs = new ArrayList<>();
    /**
     * Stays null until setViewPager finds a shop-bag page, so setCount before that does nothing.
     */
    public TextView countView = null;
    public TabChangeListener tabChangeListener = null;

    public interface TabChangeListener {
        void onTabChanged(boolean transparent);
    }

    public HomeTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        normalColor = context.getColor(R.color.text_normal);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabChangeListener(TabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    /**
     * One tab per page, with the page's title and icon. The shop-bag tab also holds the count
     * badge that setCount fills.
     */
    public void setViewPager(MainPagerLayout pager) {
        this.viewPager = pager;
        removeAllViews();
        tabs.clear();
        // A pager without an adapter yields no tabs.
        int n = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < n; ++i) {
            FrameLayout cell = new FrameLayout(context);
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            TextView tab = new AppCompatTextView(context);
            tab.setTag(i);
            tab.setGravity(Gravity.CENTER);
            tab.setText(pager.getTabTitle(i));
            Drawable icon = pager.getTabIcon(i);
            tab.setCompoundDrawables(null, icon, null, null);
            // A disabled tab does not fire onClick, so its page cannot be reached by tapping it.
            tab.setEnabled(pager.isTabEnabled(i));
            tab.setOnClickListener(this);
            cell.addView(tab, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            tabs.add(tab);
            // MainPagerLayout.tabs is read by page index, so it must have at least as many entries
            // as the adapter has pages.
            if (MainPagerLayout.tabs[i].getFragmentClass() == ShopBagFragment.class) {
                countView = new AppCompatTextView(context);
                countView.setTextColor(0xffe02e24);
                countView.setTextSize(10);
                countView.setGravity(Gravity.CENTER);
                countView.setBackgroundResource(R.drawable.bg_order_number_badge);
                countView.setVisibility(GONE);
                int size = DensityUtils.dpToPx(context, 16);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                // A 16 dp square badge at the top centre, shifted 16 dp to the right of the cell's
                // centre.
                params.leftMargin = size;
                cell.addView(countView, params);
            }
        }
        pager.addOnPageChangeListener(this);
        // Applies the colors and notifies the listener for the page already showing, since no
        // page-change event fires for it.
        onPageSelected(pager.getCurrentItem());
    }

    /**
     * The shop-bag badge; a count of 0 or less hides it.
     */
    public void setCount(int count) {
        if (countView == null) {
            return;
        }
        // Counts above 99 show as 99+: 150 gives 99+, 7 gives 7. A count of 0 sets the text but
        // hides the badge.
        countView.setText(count > 99 ? "99+" : String.valueOf(count));
        countView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (TextView child : tabs) {
            // Tags are Integers set in setViewPager; going through toString would also accept a
            // String tag.
            int tag = Integer.parseInt(child.getTag().toString());
            child.setSelected(position == tag);
            child.setTextColor(position == tag ? selectedColor : normalColor);
        }
        // Only the home page lies under a transparent status bar.
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(position == 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        // Taps before setViewPager are ignored.
        if (viewPager == null) {
            return;
        }
        if (view.getTag() == null) return;
        int tag = Integer.parseInt(view.getTag().toString());
        // Jumps without the smooth-scroll animation. onPageSelected then recolors the tabs.
        viewPager.setCurrentItem(tag, false);
    }
}
