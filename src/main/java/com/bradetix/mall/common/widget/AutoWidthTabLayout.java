/*
 * Tab strip that gives each tab a custom centred label and a width computed from its title.
 * readAttributes loads the sizes, colours and bold or regular styles, then registers the layout as
 * its own selection listener. addTab installs the label view, adds the tab, then fixes its width.
 * On each selection change, updateTabStyle finds the label by android.R.id.text1 and applies the
 * selected or normal size, colour and typeface.
 */
package com.bradetix.mall.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.bradetix.mall.R;

import app.common.DensityUtils;

/**
 * TabLayout whose labels change size, colour and typeface on selection, through the
 * onTabUnselected and onTabSelected callbacks below.
 */
public class AutoWidthTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {

    /**
     * Context the labels are built with; it is set in readAttributes, which the constructor runs
     * before any tab can be added.
     */
    public Context context;
    /**
     * Sizes are in pixels and are applied with COMPLEX_UNIT_PX.
     */
    public int normalTextSize, selectedTextSize;
    public int normalTextColor, selectedTextColor;
    public Typeface normalTypeface = null, selectedTypeface = null;

    public AutoWidthTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        this.context = context;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoWidthTabLayout);
        // The defaults are 13dp for the normal text and 15dp for the selected text.
        normalTextSize = array.getDimensionPixelSize(R.styleable.AutoWidthTabLayout_awtNormalSize, DensityUtils.dpToPx(this.context, 13));
        selectedTextSize = array.getDimensionPixelSize(R.styleable.AutoWidthTabLayout_awtCheckedSize, DensityUtils.dpToPx(this.context, 15));
        normalTextColor = array.getColor(R.styleable.AutoWidthTabLayout_awtNormalColor, ContextCompat.getColor(this.context, R.color.text_normal));
        selectedTextColor = array.getColor(R.styleable.AutoWidthTabLayout_awtCheckedColor, ContextCompat.getColor(this.context, R.color.text_selected));
        // Styles are compared against Typeface.BOLD (1). Only that value gives DEFAULT_BOLD, so
        // the default of 2 and every other value give the regular DEFAULT typeface.
        int normalStyle = array.getInt(R.styleable.AutoWidthTabLayout_awtNormalStyle, 2);
        int selectedStyle = array.getInt(R.styleable.AutoWidthTabLayout_awtCheckedStyle, 2);

        normalTypeface = normalStyle == Typeface.BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        selectedTypeface = selectedStyle == Typeface.BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        array.recycle();

        // Registers this layout for its own callbacks, so onTabSelected and onTabUnselected
        // restyle the labels without outside wiring.
        addOnTabSelectedListener(this);
    }

    /**
     * Builds a FrameLayout holding a centred TextView in the normal style; updateTabStyle later
     * looks that label up by the id android.R.id.text1. Any exception is printed, and the tab then
     * keeps its default view.
     */
    public final void initTabView(Tab tab) {
        try {
            tab.view.setBackground(new ColorDrawable(Color.TRANSPARENT));

            FrameLayout frameLayout = new FrameLayout(this.context);
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView textView = new AppCompatTextView(this.context);
            textView.setLayoutParams(labelParams);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(normalTextColor);
            textView.setTypeface(normalTypeface);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            textView.setIncludeFontPadding(false);
            textView.setId(android.R.id.text1);

            frameLayout.addView(textView);
            tab.setCustomView(frameLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setTabWidth(Tab tab) {
        CharSequence tabTitle = tab.getText();
        // A tab without text keeps the width TabLayout gave it.
        if (tabTitle == null) return;

        LinearLayout tabLayout = tab.view;
        tabLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));

        // The width is one selected-size square per character plus 15dp of padding on each side.
        // For example, the title "Shoes" with selectedTextSize 45px, where 30dp is 90px, gives 5 *
        // 45 + 90 = 315px.
        int tabWidth = tabTitle.length() * selectedTextSize + DensityUtils.dpToPx(this.context, 15 * 2);
        ViewGroup.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        tabLayout.setLayoutParams(tabLayoutParams);
    }

    public final void updateTabStyle(Tab tab, boolean selected) {
        View tabView = tab.getCustomView();

        // Tabs without a custom view, or whose custom view has no text1 child, are left unstyled.
        if (tabView == null) {
            return;
        }

        TextView textView = tabView.findViewById(android.R.id.text1);

        if (textView == null) {
            return;
        }

        // In this branch the final colour is selectedTextColor, set by the later of the two
        // setTextColor calls.
        if (selected) {
            textView.setTextColor(ContextCompat.getColor(this.context, R.color.text_selected));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            textView.setTypeface(selectedTypeface);
            textView.setTextColor(selectedTextColor);
        } else {
            textView.setTextColor(normalTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            textView.setTypeface(normalTypeface);
        }
    }

    //取消选中
    @Override
    public void onTabUnselected(Tab tab) {
        updateTabStyle(tab, false);
    }

    //选中
    @Override
    public void onTabSelected(Tab tab) {
        updateTabStyle(tab, true);
    }

    //重复选中
    @Override
    public void onTabReselected(Tab tab) {

    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        // The custom view is installed before super.addTab, because adding with setSelected true
        // can fire onTabSelected at once, and updateTabStyle needs the label to exist by then.
        initTabView(tab);
        super.addTab(tab, position, setSelected);
        // The width is set after the tab is added, so it replaces the layout params TabLayout gave
        // the tab view when inserting it.
        setTabWidth(tab);
    }
}
