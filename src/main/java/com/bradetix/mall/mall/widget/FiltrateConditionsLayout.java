/*
 * Scrollable filter panel holding a min/max price pair and a grid of selectable brands.
 * setFilterData stores the brand list that the other methods share, fills the price fields, and
 * builds both the checked-names text and the brand grid. setPanelVisible rebuilds both from that
 * same list, so setFilterData must be called first. Tapping a brand flips its checked flag in
 * place and refreshes the text, while tapping the trailing more cell reports to actionListener.
 * Callers read the results back through getMinPrice, getMaxPrice and getCheckedBrandIds.
 */
package com.bradetix.mall.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.Brand;

import app.view.binding.ViewId;
import app.view.binding.ViewInjector;
import app.config.GlobalState;
import app.listener.OnItemClickListener;
import app.common.DensityUtils;
import app.common.NumberFormats;

import java.util.List;

@SuppressLint("NonConstantResourceId")
public class FiltrateConditionsLayout extends NestedScrollView implements View.OnClickListener {

    public Context context;
    @ViewId(R.id.maxPriceInput)
    public EditText maxPriceInput;
    @ViewId(R.id.minPriceInput)
    public EditText minPriceInput;
    @ViewId(R.id.brandGrid)
    public GridLayout brandGrid;
    @ViewId(R.id.checkedBrandsText)
    public TextView checkedBrandsText;
    /**
     * Shared list that taps change in place; it is null until setFilterData, and every method that
     * reads it assumes it has been set.
     */
    public List<Brand> brands;
    /**
     * Only the more cell calls it, with an empty string and 0, so it must be set before that cell
     * can be tapped.
     */
    public OnItemClickListener<String> actionListener;

    public FiltrateConditionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Joins the names of checked, non-group brands with commas. Each name is appended with a
     * leading comma and the first character is then dropped, so names A and B give ",A,B" and then
     * "A,B". With nothing checked the text becomes empty.
     */
    public final void updateCheckedText(List<Brand> brands) {
        StringBuilder b = new StringBuilder();
        for (Brand n : brands) {
            if (!n.isGroup && n.checked) {
                b.append(",");
                b.append(n.name);
            }
        }
        if (b.length() > 0) {
            b.delete(0, 1);
        }
        checkedBrandsText.setText(b);
    }

    /**
     * Rebuilds the grid. The first five non-group brands always get a cell and later ones only
     * when checked, because the counter i advances only for non-group entries. With eight plain
     * brands where the sixth and eighth are checked, seven cells are added, followed by the more
     * cell. An empty list returns before removeAllViews, so the grid keeps what it already showed.
     */
    public void showBrands(List<Brand> brands) {
        if (brands.isEmpty()) {
            return;
        }
        brandGrid.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        int i = 0;
        for (Brand brand : brands) {
            if (brand.isGroup) {
                continue;
            }
            if (i < 5) {
                brandGrid.addView(createBrandView(inflater, brand));
            } else if (brand.checked) {
                brandGrid.addView(createBrandView(inflater, brand));
            }
            i++;
        }
        addMoreButton();
    }

    /**
     * Builds one brand cell a third of (GlobalState.level minus 66dp) wide; at 3 px per dp and a
     * level of 1080 that is (1080 - 198) / 3 = 294 px. The brand becomes the inner TextView's tag
     * so onClick can find and flip it, and the selected state and text color follow its checked
     * flag.
     */
    public final FrameLayout createBrandView(LayoutInflater inflater, Brand brand) {
        int width = (GlobalState.level - DensityUtils.dpToPx(context, 30 + 18 + 18)) / 3;
        // Inflated with brandGrid as parent but not attached, so the caller adds it; the layout
        // params are replaced right below.
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.item_brand, brandGrid, false);
        TextView textView = (TextView) view.getChildAt(0);
        textView.setTextColor(brand.checked ? 0xFFFF4754 : ContextCompat.getColor(context, R.color._08080a));
        textView.setText(brand.name);
        textView.setTag(brand);
        textView.setSelected(brand.checked);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = width;
        params.height = GridLayout.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
        textView.setOnClickListener(this);
        return view;
    }

    /**
     * Appends the more cell only when the grid already holds five or more cells, which means
     * showBrands placed at least the first five. It is as wide as a brand cell, and its id
     * R.id.more is what onClick uses to tell it apart from brand cells.
     */
    public final void addMoreButton() {
        if (brandGrid.getChildCount() >= 5) {
            int width = (GlobalState.level - DensityUtils.dpToPx(context, 30 + 18 + 18)) / 3;
            FrameLayout frameLayout = new FrameLayout(context);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = (int) width;
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
            frameLayout.setLayoutParams(params);
            TextView more = new AppCompatTextView(context);
            FrameLayout.LayoutParams moreParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 28));
            moreParams.gravity = Gravity.CENTER_HORIZONTAL;
            more.setLayoutParams(moreParams);
            more.setGravity(Gravity.CENTER_VERTICAL);
            more.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 5));
            more.setText("查看更多");
            more.setTextColor(0xFF999999);
            more.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
            more.setEnabled(false);
            Drawable right = ContextCompat.getDrawable(context, R.drawable.ic_arrow_right_small);
            if (right != null) {
                // setCompoundDrawables draws with the bounds as given, so they are set first; a
                // missing drawable just leaves the text without an arrow.
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                more.setCompoundDrawables(null, null, right, null);
            }
            frameLayout.addView(more);
            frameLayout.setId(R.id.more);
            frameLayout.setOnClickListener(this);
            brandGrid.addView(frameLayout);
        }
    }

    /**
     * Prices of 0 or below are shown as empty fields, which the getters read back as 0.
     */
    public void setFilterData(int minPrice, int maxPrice, List<Brand> brands) {
        this.brands = brands;
        minPriceInput.setText(minPrice > 0 ? String.valueOf(minPrice) : "");
        maxPriceInput.setText(maxPrice > 0 ? String.valueOf(maxPrice) : "");
        updateCheckedText(brands);
        showBrands(brands);
    }


    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_filtrate_conditions, this);
        // Inflation has to come before inject so that the ViewId fields can be found in the
        // inflated tree.
        ViewInjector.inject(this);
    }

    /**
     * Showing the panel rebuilds the text and the grid from brands, picking up changes made since
     * the last build; hiding only sets GONE.
     */
    public void setPanelVisible(boolean visible) {
        if (visible) {
            updateCheckedText(brands);
            showBrands(brands);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Returns the ids of checked entries joined with commas, e.g. "3,7", or an empty string when
     * none are checked. Unlike updateCheckedText, it does not skip group entries.
     */
    public String getCheckedBrandIds() {
        StringBuilder b = new StringBuilder();
        for (Brand n : brands) {
            if (n.checked) {
                b.append(",");
                b.append(n.id);
            }
        }
        if (b.length() > 0) {
            b.delete(0, 1);
        }
        return b.toString();
    }

    public int getMaxPrice() {
        String maxPrice = maxPriceInput.getText().toString();
        // Only an all-digit string is parsed; empty or other text gives 0. A digit string beyond
        // int range also gives 0.
        return maxPrice.matches("[0-9]+") ? NumberFormats.parseIntOrZero(maxPrice) : 0;
    }

    /**
     * Parses the same way as getMaxPrice, so a caller cannot tell an empty field from an entered
     * 0.
     */
    public int getMinPrice() {
        String minPrice = minPriceInput.getText().toString();
        return minPrice.matches("[0-9]+") ? NumberFormats.parseIntOrZero(minPrice) : 0;
    }

    @Override
    public void onClick(View v) {
        // The more cell is matched by the id set in addMoreButton; any other click source is taken
        // to be a brand TextView carrying a Brand tag.
        if (v.getId() == R.id.more) {
            actionListener.onItemClick("", 0);
        } else {
            TextView textView = (TextView) v;
            Brand brand = (Brand) v.getTag();
            // Flipping the shared Brand lets getCheckedBrandIds and later rebuilds see the change
            // with no separate store. Only this cell and the summary text are updated, not the
            // whole grid.
            brand.checked = !brand.checked;
            textView.setSelected(brand.checked);
            textView.setTextColor(brand.checked ? 0xFFFF4754 : ContextCompat.getColor(context, R.color._08080a));
            updateCheckedText(brands);
        }
    }

    public void setActionListener(OnItemClickListener<String> actionListener) {
        this.actionListener = actionListener;
    }
}
