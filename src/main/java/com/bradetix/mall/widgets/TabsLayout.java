/*
 * Syncs a pager with tabs that already exist as CheckedTextView children, instead of creating its
 * own. Those children are counted in child order, skipping other views, so the nth CheckedTextView
 * stands for page n. The style fields and the indicator are public and are not set here, so the
 * caller assigns them; while the indicator is null, scrolling leaves it alone. setViewPager only
 * stores the pager and registers this view as its page listener.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

public class TabsLayout extends ConstraintLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public ViewPager viewPager;
    public int selectedTextColor;
    public float selectedTextSize;
    public Typeface selectedTypeface;
    public int textColor;
    public float textSize;
    public Typeface typeface;
    public View indicator;
    public int currentPosition;

    protected TabsLayout() {
        super(null);
    }

    public TabsLayout(Context context) {
        super(context);
    }

    public TabsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // A null pager is ignored; the adapter is not checked and currentPosition is left
        // unchanged.
        if (viewPager == null) {
            return;
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The page is found by matching the clicked tab's text against each CheckedTextView in
        // order, and the first match wins, so tabs with the same title all lead to the earliest
        // page. The one-element array works as the counter; the pager scrolls smoothly by default.
        if (viewPager == null || !(v instanceof CheckedTextView)) {
            return;
        }
        CheckedTextView tab = (CheckedTextView) v;
        int columns = this.getChildCount();
        int[] j = {0};
        for (int i = 0; i < columns; i++) {
            View item = this.getChildAt(i);
            if (!(item instanceof CheckedTextView)) {
                continue;
            }
            CheckedTextView cTabs = (CheckedTextView) item;
            if (cTabs.getText().equals(tab.getText())) {
                viewPager.setCurrentItem(j[0]);
                break;
            }
            j[0]++;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // getTab returns null when there are fewer tabs than pages, and then nothing moves.
        View v = getTab(position);
        if (v == null) {
            return;
        }
        if (indicator == null) {
            return;
        }
        int vw = v.getWidth();
        if (positionOffsetPixels == 0) {
            float tx = (vw - indicator.getWidth())/2f + 1f * v.getLeft();
            indicator.setTranslationX(tx);
            return;
        }
        // The step between tabs is measured from the first two tabs, so with fewer than two the
        // mid-drag update is skipped.
        View secondTab = getTab(1);
        View firstTab = getTab(0);
        if (secondTab == null || firstTab == null) {
            return;
        }
        float offset = secondTab.getLeft()  - firstTab.getLeft();
        float tx = v.getLeft() + (v.getWidth() / 2f - indicator.getWidth() / 2f) + offset*positionOffset;
        indicator.setTranslationX(tx);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // resetTabStyle finds the old tab by its tag, while the new tab is found by child order.
        // If no tab exists for the page, currentPosition keeps its old value.
        if (currentPosition == position) {
            return;
        }
        resetTabStyle();
        CheckedTextView newTab = getTab(position);
        if (newTab == null) {
            return;
        }
        newTab.setTextColor(selectedTextColor);
        newTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        newTab.setTypeface(selectedTypeface);
        currentPosition = position;
    }

    /**
     * Counts only CheckedTextView children and returns the pth of them, or null when p is negative
     * or past the last tab.
     */
    public CheckedTextView getTab(int p) {
        final CheckedTextView[] v = {null};
        int columns = this.getChildCount();
        int[] j = {0};
        for (int i = 0; i < columns; i++) {
            View item = this.getChildAt(i);
            if (!(item instanceof CheckedTextView)) {
                continue;
            }
            if (p == j[0]) {
                v[0] = (CheckedTextView) item;
                break;
            }
            j[0]++;
        }
        return v[0];
    }

    /**
     * Matches the child whose Integer tag equals currentPosition, not the child's position; tabs
     * without an Integer tag are never reset. The cast assumes the tagged child is a
     * CheckedTextView.
     */
    public final void resetTabStyle() {
        int columns = this.getChildCount();
        for (int i = 0; i < columns; i++) {
            View item = this.getChildAt(i);
            if (!(item.getTag() instanceof Integer)) {
                continue;
            }
            if ((int)item.getTag() == currentPosition) {
                CheckedTextView prevTab = (CheckedTextView) item;
                prevTab.setTextColor(textColor);
                prevTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                prevTab.setTypeface(typeface);
                break;
            }
        }
    }
}
