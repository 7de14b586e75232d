/*
 * Builds one text tab per ViewPager page, plus a bottom indicator, inside a FrameLayout and places
 * each tab by its left margin. The constructor reads the style attributes; setViewPager then
 * creates the children and registers the view as the pager's page listener. Tabs are added first
 * and in page order, so child index n is the tab for page n, and the indicator is the last child.
 * A tab click moves the pager, and the pager callbacks then slide the indicator and move the
 * selected style, with currentPosition tracking which tab has it.
 */
package com.bradetix.mall.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.R;

public class TabView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public final Context context;
    public ViewPager viewPager;
    public int selectedTextColor;
    public int selectedTextSize;
    public Typeface selectedTypeface;
    public int textColor;
    public int textSize;
    public Typeface typeface;
    public int indicatorHeight;
    public int indicatorWidth;
    public int indicatorMarginBottom;
    public Drawable indicatorDrawable;
    /** 0 is average, any other value is spaced */
    public int layoutMode;
    /**
     * In spaced mode this is each tab's full width, not an inner padding.
     */
    public int tabPadding;

    public View indicator;
    /**
     * The page whose tab currently has the selected style; resetTabStyle uses it to find the tab
     * to restore.
     */
    public int currentPosition;

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    /**
     * Restores the normal style on the tab at currentPosition, so it must run before
     * currentPosition is changed to the new page.
     */
    public final void resetTabStyle() {
        TextView prevTab = (TextView) getChildAt(currentPosition);
        prevTab.setTextColor(textColor);
        prevTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        prevTab.setTypeface(typeface);
    }

    @SuppressLint("CustomViewStyleable")
    public final void readAttributes(final AttributeSet attrs) {
        // Values are read by index into the styleable array. When an attribute is unset, text
        // sizes fall back to 0 px, and the colors and tab padding fall back to app resources.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.iTabView);
        int defaultTextSize = 0;
        textSize = ta.getDimensionPixelSize(10, defaultTextSize);
        textColor = ta.getColor(9, ContextCompat.getColor(context, 2131034145));
        selectedTextSize = ta.getDimensionPixelSize(1, 0);
        selectedTextColor = ta.getColor(0, ContextCompat.getColor(context, 2131034316));
        // An int value of 1 selects bold; any other value, or an unset attribute, gives the
        // default typeface.
        typeface = ta.getInt(11, 0) == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        selectedTypeface = ta.getInt(2, 0) == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;

        indicatorWidth = ta.getDimensionPixelSize(7, 0);
        indicatorHeight = ta.getDimensionPixelSize(5, 0);
        indicatorMarginBottom = ta.getDimensionPixelSize(4, 0);
        indicatorDrawable = ta.getDrawable(6);
        layoutMode = ta.getInt(3, 0);
        tabPadding = ta.getDimensionPixelSize(8, context.getResources().getDimensionPixelSize(2131099805));
        // The TypedArray must not be read after recycle, so all reads come first.
        ta.recycle();
    }

    /**
     * With no adapter, or fewer than two pages, this returns before creating any tab or indicator
     * and before registering as a listener.
     */
    public void setViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) return;
        if (adapter.getCount() <=1) {
            return;
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        int size = adapter.getCount();
        currentPosition = this.viewPager.getCurrentItem();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        boolean average = layoutMode == 0;
        for (int i = 0; i < size; i++) {
            TextView tab =  new AppCompatTextView(context);
            // Average mode splits the screen evenly: with a 1080 px screen and 3 tabs, each tab is
            // 360 px wide at lefts 0, 360 and 720.
            int w = average ? screenWidth/size : tabPadding;
            LayoutParams layoutParams = new LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
            // Spaced mode leaves equal gaps before, between and after the tabs: with a 1080 px
            // screen, 3 tabs and tabPadding 200, the gap is (1080 − 600) / 4 = 120, the lefts are
            // 120, 440 and 760, and 120 px remain after the last tab.
            int tabDivider = (screenWidth-tabPadding*size)/(size+1);
            layoutParams.leftMargin = average ? w*i : tabDivider + tabDivider * i + tabPadding * i;
            tab.setLayoutParams(layoutParams);
            tab.setGravity(Gravity.CENTER);
            tab.setIncludeFontPadding(false);
            tab.setTypeface(currentPosition == i ? selectedTypeface : typeface);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentPosition == i ? selectedTextSize : textSize);
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(currentPosition == i ? selectedTextColor : textColor);
            // The tag carries the page index that onClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            addView(tab);
        }
        // Indicator
        indicator = new View(context);
        // The indicator sits at the bottom above its margin, and its translationX stays 0 until
        // the first onPageScrolled call.
        LayoutParams lp = new LayoutParams(indicatorWidth, indicatorHeight);
        lp.gravity = Gravity.BOTTOM;
        lp.setMargins(0, 0, 0, indicatorMarginBottom);
        indicator.setLayoutParams(lp);
        indicator.setBackground(indicatorDrawable);
        addView(indicator);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        int position = Integer.parseInt(v.getTag().toString());
        if (position == currentPosition) {
            return;
        }
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        View v = getChildAt(position);
        int vw = v.getWidth();
        // At rest the indicator is centred under the tab: its left plus (tab width − indicator
        // width) / 2. For example, a tab at left 360 with width 360 and a 40 px indicator gives
        // 360 + 160 = 520.
        if (positionOffsetPixels == 0) {
            float tx = (vw - indicator.getWidth())/2f + 1f * v.getLeft();
            indicator.setTranslationX(tx);
            return;
        }
        // While dragging, the indicator moves from the current tab's centre by the spacing between
        // the first two tabs, scaled by positionOffset. With 360 px tabs, halfway from page 0 it
        // sits at 0 + 160 + 180 = 340.
        float offset = getChildAt(1).getLeft() - getChildAt(0).getLeft();
        float tx = v.getLeft() + (v.getWidth() / 2f - indicator.getWidth() / 2f) + offset*positionOffset;
        indicator.setTranslationX(tx);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        if (currentPosition == position) {
            return;
        }
        resetTabStyle();
        TextView newTab = (TextView) getChildAt(position);
        newTab.setTextColor(selectedTextColor);
        newTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        newTab.setTypeface(selectedTypeface);
        currentPosition = position;
    }
}
