/*
 * Wrapping row of option chips for either the colours or the sizes of a product. setColors or
 * setSizes records the data type, rebuilds every child, and marks an option as selected when it
 * matches the passed id. Each option is a LinearLayout holding one TextView, tagged with its
 * ColorBean or SizeBean. A click on an in-stock, unselected option clears all selections,
 * highlights the clicked label and reports its id together with the data type to the listener. The
 * data type must be set before any label is created, since createLabel reads it for the minimum
 * width.
 */
package com.bradetix.mall.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.mall.common.listeners.OnColorSelectListener;
import app.mall.common.utils.JsonUtils;
import app.mall.common.utils.StringUtils;

import com.google.android.material.internal.FlowLayout;
import com.bradetix.mall.R;
import com.bradetix.mall.entities.ColorBean;
import com.bradetix.mall.entities.SizeBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 款式流动布局，主要用于添加款式以及按指定的款式创建色块
 */
@SuppressLint("RestrictedApi")
public class FlowColorsLayout extends FlowLayout implements View.OnClickListener {

    private final Context context;
    private OnColorSelectListener listener;
    /**
     * Either "colors" or "sizes", set by setColors or setSizes; it decides the label minimum width
     * and is passed to the listener.
     */
    private String dataType; //数据的类型
    public FlowColorsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 清除所有选项的选中状态
     */
    private void resetSelection(){
        // Clears selection on every option and resets text colour on the in-stock ones.
        final int count = getChildCount();
        for (int i = 0; i < count; i  ++){
            // Every child is built by createOptionLayout, so the casts to LinearLayout and to its
            // first child as a TextView hold.
            LinearLayout child = (LinearLayout) getChildAt(i);
            TextView label = (TextView) child.getChildAt(0);
            label.setSelected(false);
            if (child.isEnabled()) label.setTextColor(context.getColor(R.color.TextColor));
        }
    }

    /**
     * 创建一个选项，无库存时显示为灰色且不可用
     */
    private LinearLayout createOptionLayout(boolean selected, String text, int stock){
        LinearLayout layout = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = context.getResources().getDimensionPixelSize(
                R.dimen.PaddingStart
        );
        layout.setLayoutParams(params);
        // Right and bottom padding on the wrapper give the spacing between neighbouring chips and
        // between rows.
        layout.setPadding(0, 0, margin, margin);
        TextView label = createLabel();
        // A stock of zero or below gives grey text and the disabled background. Otherwise the text
        // uses the theme colour when selected and the normal colour when not.
        if (stock <= 0){
            label.setTextColor(Color.argb(255, 153, 153, 153));
        } else {
            label.setTextColor(selected ? context.getColor(R.color.MainColorTheme) : context.getColor(R.color.TextColor));
        }
        label.setSelected(selected);
        label.setBackgroundResource(stock > 0 ? R.drawable.selector_color_option : R.drawable.selector_color_option_disable);
        // The label itself is always disabled; stock is carried by the wrapper's enabled state set
        // below. A disabled wrapper never fires its click listener, so out-of-stock chips ignore
        // taps.
        label.setEnabled(false);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        layout.addView(label);
        layout.setEnabled(stock > 0);
        return layout;
    }

    private TextView createLabel(){
        int height = context.getResources().getDimensionPixelSize(R.dimen.OptionHeight);
        TextView label = new AppCompatTextView(context);
        label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
        label.setGravity(Gravity.CENTER);
        label.setIncludeFontPadding(false);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.DeliverTextSize));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.PaddingStart);
        label.setMinWidth(
                context.getResources().getDimensionPixelSize(dataType.equals("colors") ?  R.dimen.OptionMinWidth : R.dimen.OptionMinWidthInSize)
        );
        label.setPadding(padding, 0, padding, 0);
        return label;
    }

    /**
     * 根据款式数据源创建款式TAG
     * @param colors 多种色号源数据，每个色号里面包括了多个尺码, 色号下的所有尺码库存和即色号的库存
     */
    public void setColors(List<ColorBean> colors, String skuId){
        dataType = "colors";
        if (getChildCount() > 0){ removeAllViews(); }
        for (int num = colors.size(), i = 0; i < num; i ++){
            ColorBean color = colors.get(i);
            // The chip text comes from colorTitle, while onClick reports colorId from the same
            // bean.
            String colorId = color.colorTitle;
            // 判断当前的颜色下是否包含当前的skuId
            boolean[] selected = { false };
            // A colour starts selected when any of its sizes has a sizeId equal to skuId, and the
            // loop stops at the first match. For example, sizes "101" and "102" with skuId "102"
            // select that colour. The chip's stock is the colour's totalStocks.
            if (StringUtils.isNotEmpty(color.sizes)){
                for (int j = 0, t = color.sizes.size(); j < t; j++){
                    // 如果存在，则将当前的色号选中
                    if (color.sizes.get(j).sizeId.equals(skuId)){
                        selected[0] = true;
                        break;
                    }
                }
            }
            LinearLayout option = createOptionLayout(selected[0], colorId, color.totalStocks);
            option.setTag(color);
            option.setOnClickListener(this);
            addView(option);
        }
    }

    /**
     * 根据尺码数据源创建尺码的TAG
     * @param sizes 尺码数据源，每个尺码中会携带本款下所有的色号的相同尺码的skuId和尺码的库存
     */
    public void setSizes(List<SizeBean> sizes, String colorId){
        dataType = "sizes";
        if (getChildCount() > 0){ removeAllViews(); }
        for (int num = sizes.size(), i = 0; i < num; i ++){
            SizeBean size = sizes.get(i);
            // A size starts selected when its sizeId equals the passed string.
            boolean selected = size.sizeId.equals(colorId); //判断当前尺码下是否能和款式共存
            LinearLayout option = createOptionLayout(selected, size.sizeTitle, size.stock);
            option.setTag(size);
            option.setOnClickListener(this);
            addView(option);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof ColorBean || view.getTag() instanceof SizeBean) {
            TextView label = (TextView) ((LinearLayout) view).getChildAt(0);
            // Tapping the already selected chip does nothing and sends no event.
            if (label.isSelected()) return;
            String selectedId = view.getTag() instanceof ColorBean ? ((ColorBean) view.getTag()).colorId : ((SizeBean) view.getTag()).sizeId;
            // Clearing every chip first keeps at most one label selected in this layout.
            resetSelection();
            label.setSelected(true);
            label.setTextColor(context.getColor(R.color.MainColorTheme));
            if (null != listener) {
                // dataType tells the listener whether selectedId is a colorId or a sizeId.
                listener.onColorSelected(selectedId, dataType);
            }
        }
    }

    /**
     * 设置色号选择监听
     * @param listener 色号选择监听
     */
    public void setOnColorSelectedListener(OnColorSelectListener listener){
        this.listener = listener;
    }
}
