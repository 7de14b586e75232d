/*
 * Row of text tabs bound to a ViewPager, with an indicator line that slides under the selected
 * tab. The constructor reads styling from XML attributes. setViewPager then builds one TextView
 * per page in a horizontal constraint chain, adds the indicator view last, and registers this view
 * as the pager's page listener. A tab click turns the view id back into a page index and switches
 * the pager. Pager callbacks move the indicator and swap text styles, so each tab's child index
 * must equal its page index.
 */
package com.bradetix.mall.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.R;

import app.common.DensityUtils;

/**
 * 自定义滚动选项卡
 */
public class MTabLayout extends ConstraintLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public Context context;
    public ViewPager viewPager;              // 滚动器
    public int normalTextSize;               // 正常文字字体大小
    public int normalTextColor;              // 普通文字字体颜色
    public int selectedTextSize;             // 选择文字字体大小
    public int selectedTextColor;            // 被选中文字字体颜色
    public Typeface normalTypeface;          // 普通文字样式
    public Typeface selectedTypeface;        // 选中文字样式
    public int indicatorWidth;               // 指示线宽度
    public int indicatorHeight;              // 指示线高度
    public int indicatorMarginBottom;        // 指示线下边距
    public Drawable indicatorDrawable;       // 指示线背景
    /**
     * Index of the tab currently styled as selected; setViewPager seeds it from the pager, and
     * resetTabStyle reads it to find the tab to unstyle.
     */
    public int currentPosition;              // 当前选择位置
    public View indicatorView;               // 指示线
    public int tabMode;                      // 选项卡标签模式
    public int tabWidth;                     // 选项卡标签宽度

    public MTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // Text sizes and indicator dimensions fall back to 0 px when the attribute is missing;
        // colours fall back to app colour resources.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MTabLayout);
        normalTextSize = typedArray.getDimensionPixelSize(R.styleable.MTabLayout_mtlNormalSize, 0);
        normalTextColor = typedArray.getColor(R.styleable.MTabLayout_mtlNormalColor, ContextCompat.getColor(context, R.color.text_normal));
        selectedTextSize = typedArray.getDimensionPixelSize(R.styleable.MTabLayout_mtlCheckedSize, 0);
        selectedTextColor = typedArray.getColor(R.styleable.MTabLayout_mtlCheckedColor, ContextCompat.getColor(context, R.color.text_selected));
        int textStyle = typedArray.getInt(R.styleable.MTabLayout_mtlNormalStyle, 0);
        String textStyleText = "textStyle = " + textStyle;
        // Only style value 1 gives bold; every other value gives the default typeface.
        normalTypeface = textStyle == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        int checkedTextStyle = typedArray.getInt(R.styleable.MTabLayout_mtlCheckedStyle, 0);
        String checkedTextStyleText = "checkedTextStyle = " + checkedTextStyle;
        selectedTypeface = checkedTextStyle == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.MTabLayout_mtlIndicatorWidth, 0);
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.MTabLayout_mtlIndicatorHeight, 0);
        indicatorMarginBottom = typedArray.getDimensionPixelSize(R.styleable.MTabLayout_mtlIndicatorBottom, 0);
        indicatorDrawable = typedArray.getDrawable(R.styleable.MTabLayout_mtlIndicatorImage);
        tabMode = typedArray.getInt(R.styleable.MTabLayout_mtlFillMode, 0);
        // Defaults to 60dp in pixels and is used only when tabMode is non-zero.
        tabWidth = typedArray.getDimensionPixelSize(R.styleable.MTabLayout_mtlItemWidth, DensityUtils.dp2px(context, 60.0F));
        typedArray.recycle();
    }

    @Override
    public void onClick(View v) {
        // 选项卡ID从1000280开始依次递增
        int position = (v.getId() - 1000280);
        // E.g. id 1000282 gives page 2; false switches without smooth scrolling, and the pager's
        // callback to onPageSelected then restyles the tabs.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        View tabView = getChildAt(position);
        int tabWidth = tabView.getWidth();
        // At rest, the indicator is centred under the tab: e.g. tab left 200, tab width 180 and
        // indicator 40 give (180-40)/2+200 = 270.
        if (positionOffsetPixels == 0) {
            float translationX = (tabWidth - indicatorView.getWidth()) / 2F + (tabView.getLeft() * 1.0F);
            indicatorView.setTranslationX(translationX);
        } else {
            // While dragging, the indicator moves from that centred spot by positionOffset times
            // one tab pitch. The pitch is the gap between the first two tabs' left edges, which
            // assumes equal spacing.
            float offset = getChildAt(1).getLeft() - getChildAt(0).getLeft();
            float translationX = tabView.getLeft() + (tabView.getWidth() / 2F - indicatorView.getWidth() / 2F);
            indicatorView.setTranslationX(positionOffset * offset + translationX);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Reselecting the current page does nothing, so its selected style is kept.
        if (currentPosition == position) return;
        // resetTabStyle unstyles the tab at currentPosition, so it must run before currentPosition
        // is updated below.
        resetTabStyle();
        TextView currentTextView = (TextView) getChildAt(position);
        currentTextView.setTextColor(selectedTextColor);
        currentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        currentTextView.setTypeface(selectedTypeface);
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setViewPager(final ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        // The tabs are built from the adapter, so it must be set before this call. Fewer than two
        // pages also throws, since the chain and the drag math read a second tab.
        if (adapter == null) {
            throw new RuntimeException("ViewPager不能没有适配器");
        } else {
            if (adapter.getCount() <= 1) {
                throw new RuntimeException("ViewPager适配器Fragment数量不能低于两个");
            }
        }
        this.viewPager = viewPager;
        int count = adapter.getCount();
        currentPosition = viewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            TextView textView = new AppCompatTextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentPosition == i ? selectedTextSize : normalTextSize);
            textView.setTextColor(currentPosition == i ? selectedTextColor : normalTextColor);
            textView.setGravity(Gravity.CENTER);
            textView.setIncludeFontPadding(false);
            textView.setTypeface(currentPosition == i ? selectedTypeface : normalTypeface);
            textView.setText(adapter.getPageTitle(i));
            // The id index+1000280 lets onClick recover the page and lets each tab refer to its
            // neighbours in the chain.
            int id = i + 1000280;
            textView.setId(id);
            textView.setOnClickListener(this);
            // Width 0 means match-constraint, so in mode 0 the tabs split the row; otherwise each
            // tab is tabWidth wide.
            int markWidth = tabMode == 0 ? 0 : tabWidth;
            ConstraintLayout.LayoutParams lineLayoutParams = new ConstraintLayout.LayoutParams(markWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each tab's start links to the previous tab's end and its end to the next tab's
            // start, with the first and last tabs pinned to the parent. E.g. with 3 tabs, 1000281
            // sits between 1000280 and 1000282.
            if (i == 0) {//第一个
                lineLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                lineLayoutParams.endToStart = 1000281;
            } else if (i < (count - 1)) {
                lineLayoutParams.startToEnd = id - 1;
                lineLayoutParams.endToStart = id + 1;
            } else {
                lineLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                lineLayoutParams.startToEnd = id - 1;
            }
            textView.setLayoutParams(lineLayoutParams);
            addView(textView);
        }
        //制作一个指示线
        indicatorView = new View(context);
        ConstraintLayout.LayoutParams lineLayoutParams = new ConstraintLayout.LayoutParams(indicatorWidth, indicatorHeight);
        // The indicator stays anchored at the parent's left edge; onPageScrolled positions it only
        // through translationX.
        lineLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lineLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lineLayoutParams.setMargins(0, 0, 0, indicatorMarginBottom);
        indicatorView.setLayoutParams(lineLayoutParams);
        indicatorView.setBackground(indicatorDrawable);
        addView(indicatorView);
        //监听ViewPager切换滑动事件
        viewPager.addOnPageChangeListener(this);
    }

    // 重置选项卡样式
    public final void resetTabStyle() {
        TextView textView = (TextView) getChildAt(currentPosition);
        textView.setTextColor(normalTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        textView.setTypeface(normalTypeface);
    }
}
