/*
 * TabLayout whose tabs show a custom TextView. addTab installs the label, lets TabLayout add the
 * tab, then sizes the tab view from the text length. The layout listens to its own selection
 * changes: a selected label switches to the larger bold size, and an unselected one returns to the
 * normal size and weight. Reselection changes nothing.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.tabs.TabLayout;
import com.bradetix.mall.R;

/**
 * 使用自定义文字标签的Tab，选中时字体放大加粗
 */
public class HFClassifyTab extends TabLayout implements TabLayout.OnTabSelectedListener {

    private final Context context;

    public HFClassifyTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Registered in the constructor so that tabs selected while being added already get the
        // selected style.
        this.addOnTabSelectedListener(this);
    }

    /**
     * 创建Tab上的标签
     * @return 标签
     */
    private TextView createTabLabel(){
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.HFTabSize);
        TextView label = new AppCompatTextView(context);
        label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        label.setTextColor(context.getColor(R.color.TextColor));
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        label.setGravity(Gravity.CENTER);
        label.setIncludeFontPadding(false);
        return label;
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        // The custom view is set before super.addTab, so if adding selects the tab, onTabSelected
        // already finds a TextView.
        TextView label = createTabLabel();
        label.setText(tab.getText());
        tab.setCustomView(label);
        super.addTab(tab, position, setSelected);
        // Tab添加后，校准它的宽度
        adjustTabWidth(tab);
    }

    /**
     * 校准Tab的宽度
     * @param tab 校准的Tab
     */
    private void adjustTabWidth(Tab tab) {
        if (!(tab.getCustomView() instanceof TextView)) return;
        CharSequence text =((TextView)tab.getCustomView()).getText();
        if (null == text) return;
        //去掉默认的背景
        tab.view.setBackgroundColor(Color.TRANSPARENT);
        int length =  text.length();
        // The width is the character count times the selected text size plus padding, so the tab
        // fits its enlarged text without changing width. For example, 4 characters at 18 px with
        // 20 px padding gives 92 px.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.HFTabPadding);
        int width = length * context.getResources().getDimensionPixelSize(R.dimen.SelectedHFTabSize) + padding;
        // The layout params exist because super.addTab has already attached the tab view.
        ViewGroup.LayoutParams params = tab.view.getLayoutParams();
        params.width = width;
        tab.view.setLayoutParams(params);
    }

    @Override
    public void onTabSelected(Tab tab) {
        // 字体放大且加粗
        if (!(tab.getCustomView() instanceof TextView)) return;
        TextView textView = (TextView) tab.getCustomView();
        // The size is applied in pixels from the dimension, matching the unit used in
        // createTabLabel.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.SelectedHFTabSize));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onTabUnselected(Tab tab) {
        // 字体还原且不加粗
        if (!(tab.getCustomView() instanceof TextView)) return;
        TextView textView = (TextView) tab.getCustomView();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.HFTabSize));
        textView.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onTabReselected(Tab tab) { }


}
