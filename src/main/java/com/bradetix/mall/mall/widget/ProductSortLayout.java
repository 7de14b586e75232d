/*
 * A sort bar with four labels: default, price, sales and filter. Taps change sortType and report a
 * code through SortListener. sortType 0 means default, 3/4 are the two price directions and 5/6
 * the two sales directions. Tapping the active price or sales label flips its direction, while
 * tapping a different label first resets the previous one. setSortListener must be called before
 * any tap that reports, since sortListener is used without a null check.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bradetix.mall.R;

public class ProductSortLayout extends ConstraintLayout implements View.OnClickListener {
    public Context context;
    public TextView defaultLabel;
    public TextView priceLabel;
    public TextView salesLabel;
    public TextView filtrateLabel;
    public View filtrateIndicator;
    /**
     * Receives each sort change and the filter code 20.
     */
    public SortListener sortListener;
    // 0-默认
    // 3/4-价格
    // 5/6-销量
    public int sortType = 0;
    /**
     * Set only by showFiltrateIndicator and never cleared here; while it is true, tapping the
     * default label reports 0 again even if default is already active.
     */
    public boolean filtrateActive = false;

    /**
     * 排序变化回调
     */
    public interface SortListener {
        public void onSortChanged(int sort);
    }

    public ProductSortLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;

        LayoutInflater.from(this.context).inflate(R.layout.product_sort_layout, this);

        defaultLabel = this.findViewById(R.id.sort_default);
        defaultLabel.setText("综合");
        defaultLabel.setOnClickListener(this);
        priceLabel = this.findViewById(R.id.sort_price);
        priceLabel.setText("价格");
        priceLabel.setOnClickListener(this);
        salesLabel = this.findViewById(R.id.sort_sales);
        salesLabel.setText("销量");
        salesLabel.setOnClickListener(this);
        filtrateLabel = this.findViewById(R.id.sort_filtrate);
        filtrateLabel.setText("筛选");
        filtrateLabel.setOnClickListener(this);
        filtrateIndicator = this.findViewById(R.id.filtrate_indicator);
    }

    /**
     * A value of 4 shows the up arrow and 3 the down arrow; the new sortType is then reported. For
     * example, sortType 3 tapped again becomes 4, which shows the up arrow and reports 4.
     */
    public final void updatePriceArrow() {
        if (this.sortType == 4) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.svg_arrow_up);
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // to its minimum size first or nothing would appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                priceLabel.setCompoundDrawables(null, null, drawable, null); // 设置右边的图片
            }
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.svg_arrow_down);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                priceLabel.setCompoundDrawables(null, null, drawable, null); // 设置右边的图片
            }
        }

        sortListener.onSortChanged(this.sortType);
    }

    /**
     * Sales uses the opposite mapping to price: 5 shows the up arrow and 6 the down arrow, then
     * the value is reported.
     */
    public final void updateSalesArrow() {
        if (this.sortType == 5) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.svg_arrow_up);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                salesLabel.setCompoundDrawables(null, null, drawable, null); // 设置右边的图片
            }
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.svg_arrow_down);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                salesLabel.setCompoundDrawables(null, null, drawable, null); // 设置右边的图片
            }
        }

        sortListener.onSortChanged(this.sortType);
    }

    /**
     * Greys the label of the current sortType and puts the neutral arrow back on price or sales.
     * Callers must run it before overwriting sortType, because it picks the label from the old
     * value.
     */
    public final void resetLabelColors() {
        if (sortType == 0) {
            // The default label has no arrow, so only its colour is reset.
            defaultLabel.setTextColor(0xFF999999);
        } else if (sortType == 3 || sortType == 4) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.svg_arrow_default);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                priceLabel.setCompoundDrawables(null, null, drawable, null); // 设置右边的图片
            }
            priceLabel.setTextColor(0xFF999999);
        } else if (sortType == 5 || sortType == 6) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.svg_arrow_default);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                salesLabel.setCompoundDrawables(null, null, drawable, null); // 设置右边的图片
            }
            salesLabel.setTextColor(0xFF999999);
        }
    }

    public void setSortListener(SortListener listener) {
        sortListener = listener;
    }

    /**
     * Uses the theme text colour when selected and grey otherwise.
     */
    public void setFiltrateSelected(boolean selected) {
        filtrateLabel.setSelected(selected);
        filtrateLabel.setTextColor(selected ? ContextCompat.getColor(context, R.color.textTheme) : 0xFF999999);
    }

    public void setFirstLabel(String label){
        defaultLabel.setText(label);
    }

    /**
     * Also marks the filter as active, which changes how a default-label tap behaves in onClick.
     */
    public void showFiltrateIndicator(){
        filtrateActive = true;
        filtrateIndicator.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_default:
                // Does nothing when default is already active and no filter has been shown.
                if(sortType != 0 || filtrateActive) {
                    resetLabelColors();

                    defaultLabel.setTextColor(ContextCompat.getColor(this.context, R.color.textTheme));
                    // The listener is called before sortType is set to 0, so during the callback
                    // sortType still holds the previous value.
                    sortListener.onSortChanged(0);
                    sortType = 0;
                }
                break;
            case R.id.sort_price:
                if (sortType == 3 || sortType == 4) {
                    // Flips the direction: 3 becomes 4 and 4 becomes 3.
                    sortType = sortType == 3 ? 4 : 3;
                    updatePriceArrow();
                } else {
                    resetLabelColors();

                    // A new price sort always starts at 3, which shows the down arrow.
                    sortType = 3;
                    priceLabel.setTextColor(ContextCompat.getColor(this.context, R.color.textTheme));
                    updatePriceArrow();
                }
                break;
            case R.id.sort_sales:
                if (sortType == 5 || sortType == 6) {
                    sortType = sortType == 5 ? 6 : 5;
                    updateSalesArrow();
                } else {
                    resetLabelColors();
                    // A new sales sort always starts at 5, which shows the up arrow.
                    sortType = 5;
                    salesLabel.setTextColor(ContextCompat.getColor(this.context, R.color.textTheme));
                    updateSalesArrow();
                }
                break;
            case R.id.sort_filtrate:
                // 20 is a separate signal for the filter label; sortType and the label colours
                // stay unchanged.
                sortListener.onSortChanged(20);
                break;
        }
    }
}
