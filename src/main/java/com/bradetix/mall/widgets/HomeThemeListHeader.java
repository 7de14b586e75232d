/*
 * Builds a list header that pairs a paged brand strip and its dot indicator with a row of sort
 * tabs. bindData sizes the pager and makes one dot per adapter page, and onPageSelected moves the
 * highlight to the current dot. A tap on a tab changes sortState, redraws the tab highlights and
 * passes the new sort code to the OnSortListener.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.mall.core.listeners.OnSortListener;
import app.mall.core.utils.JsonUtils;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.HomeThemePagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表头视图
 */
public class HomeThemeListHeader extends RecyclerView.ViewHolder implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public final Context context;
    public ViewPager viewPager;
    public HomeThemePagerAdapter pagerAdapter = null;
    public LinearLayout indicatorLayout = null;
    public LinearLayout tabLayout;
    public OnSortListener listener;
    /**
     * Holds one of the sort codes below; it starts at comprehensive sort. resetTabs reads it to
     * find which tab to clear.
     */
    public int sortState = 0;

    public final int comprehensiveSort = 0;    // 综合排序
    public final int priceSortAsc = 3;           // 价格升序
    public final int priceSortDesc = 4;         // 价格降序
    public final int salesSortAsc = 5;          // 销量升序
    public final int salesSortDesc = 6;        // 销量降序
    public final int packetSortAsc = 9;         // 红包升序
    public final int packetSortDesc = 10;      // 红包降序


    public HomeThemeListHeader(Context context, @NonNull View view) {
        super(view);
        this.context = context;
        initViews();
    }

    /**
     * Tab i must be a LinearLayout with the label first and the arrow icon second. When the tab is
     * selected, up chooses the ascending arrow over the descending one; when it is not selected,
     * the neutral icon is shown and up is ignored.
     */
    public final void updateTab(int i, boolean b, boolean up) {
        LinearLayout layout = (LinearLayout) tabLayout.getChildAt(i);
        TextView textView1 = (TextView) layout.getChildAt(0);
        ImageView imageView = (ImageView) layout.getChildAt(1);
        textView1.setTextColor(b ? context.getColor(R.color.main_color) : 0xff999999);
        if (b) {
            imageView.setImageResource(up ? R.drawable.ic_sort_up_selected : R.drawable.ic_sort_down_selected);
        } else {
            imageView.setImageResource(R.drawable.ic_sort_normal);
        }
    }

    /**
     * Clears only the highlight of the tab that matches the current sortState, so it must run
     * before sortState is changed. Tab 0 is read as a bare TextView with no icon, and an unknown
     * state clears nothing.
     */
    public final void resetTabs() {
        if (sortState == comprehensiveSort) {
            TextView textView1 = (TextView) tabLayout.getChildAt(0);
            textView1.setTextColor(0xff999999);
        } else if (sortState == priceSortAsc || sortState == priceSortDesc) {
            updateTab(1, false, false);
        } else if (sortState == salesSortAsc || sortState == salesSortDesc) {
            updateTab(2, false, false);
        } else if (sortState == packetSortAsc || sortState == packetSortDesc) {
            updateTab(3, false, false);
        }
    }

    /**
     * Each indicator dot is a size10 square with size8 margins on both sides; its look depends on
     * the selected state that bindBrands and onPageSelected set.
     */
    public final View createDivider() {
        View divider = new View(context);
        int size10 = context.getResources().getDimensionPixelSize(R.dimen.size10);
        int size8 = context.getResources().getDimensionPixelSize(R.dimen.size8);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size10, size10);
        layoutParams.setMargins(size8, 0, size8, 0);
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundResource(R.drawable.brand_indicator);
        return divider;
    }

    /**
     * Runs from the constructor, so the pager, adapter and tab listeners are ready before any data
     * is bound.
     */
    public final void initViews() {
        this.viewPager = itemView.findViewById(R.id.viewPager);
        pagerAdapter = new HomeThemePagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        indicatorLayout = itemView.findViewById(R.id.indicator);
        tabLayout = itemView.findViewById(R.id.sortLayout);
        int tabs = tabLayout.getChildCount();
        for (int i = 0; i < tabs; i++) {
            tabLayout.getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * An empty "brands" array hides both the pager and the indicator.
     */
    public final void bindBrands(JSONObject jsonObject) {
        JSONArray brands = JsonUtils.getArray(jsonObject, "brands");
        int count = brands.length();
        if (count == 0) {
            viewPager.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
            return;
        }
        viewPager.setVisibility(View.VISIBLE);
        indicatorLayout.setVisibility(View.VISIBLE);

        int size50 = context.getResources().getDimensionPixelSize(R.dimen.size50);
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // More than five brands gives two rows: shifting left by one doubles the height. For
        // example, 7 brands give 2 × size50, and 5 brands give size50.
        params.height = count > 5 ? (size50 << 1) : (size50);
        viewPager.setLayoutParams(params);

        pagerAdapter.setData(brands);

        // The dot count follows the adapter's page count after setData, not the brand count.
        // removeAllViews stops dots from piling up on a rebind, and the first dot starts selected.
        int size = pagerAdapter.getCount();
        indicatorLayout.removeAllViews();
        for (int i =0; i< size; i++) {
            View divider = createDivider();
            divider.setSelected(i == 0);
            indicatorLayout.addView(divider);
        }
    }

    public void bindData(JSONObject jsonObject) {
        bindBrands(jsonObject);
    }

    public void setListener(OnSortListener onSortListener) {
        this.listener = onSortListener;
    }

    public void selectBrandPage(int itemId) {
        pagerAdapter.setThemeId(itemId);
    }

    public void setBrandFilter(String value) {
        pagerAdapter.setThemeName(value);
    }

    @Override
    public void onClick(View v) {
        // The tab is disabled and re-enabled after 200 ms on this thread's looper, so a quick
        // double tap is dropped instead of flipping the order twice.
        v.setEnabled(false);
        if (v.getTag() != null) {
            String tag = v.getTag().toString();
            switch (tag) {
                // Tapping the active tab flips its direction. Tapping any other tab clears the old
                // highlight and starts descending. For example, from state 0, a tap on price sets
                // state 4 with a down arrow, and a second tap sets state 3 with an up arrow.
                case "销量": {
                    if (sortState == salesSortAsc) {
                        sortState = salesSortDesc;
                        updateTab(2, true, false);
                    } else if (sortState == salesSortDesc) {
                        sortState = salesSortAsc;
                        updateTab(2, true, true);
                    } else {
                        resetTabs();
                        sortState = salesSortDesc;
                        updateTab(2, true, false);
                    }
                    break;
                }
                case "价格": {
                    if (sortState == priceSortAsc) {
                        sortState = priceSortDesc;
                        updateTab(1, true, false);
                    } else if (sortState == priceSortDesc) {
                        sortState = priceSortAsc;
                        updateTab(1, true, true);
                    } else {
                        resetTabs();
                        sortState = priceSortDesc;
                        updateTab(1, true, false);
                    }
                    break;
                }
                case "红包": {
                    if (sortState == packetSortAsc) {
                        sortState = packetSortDesc;
                        updateTab(3, true, false);
                    } else if (sortState == packetSortDesc) {
                        sortState = packetSortAsc;
                        updateTab(3, true, true);
                    } else {
                        resetTabs();
                        sortState = packetSortDesc;
                        updateTab(3, true, false);
                    }
                    break;
                }
                case "综合": {
                    resetTabs();
                    sortState = comprehensiveSort;
                    TextView textView1 = (TextView) tabLayout.getChildAt(0);
                    textView1.setTextColor(context.getColor(R.color.main_color));
                    break;
                }
                default:
                    break;
            }
            // The listener is called for any non-null tag, including one that matches no case, and
            // then receives the unchanged state.
            if (listener != null) {
                listener.onSort(sortState);
            }
        }
        new Handler().postDelayed(() -> v.setEnabled(true), 200);
    }

    @Override
    public void onPageSelected(int position) {
        int size = indicatorLayout.getChildCount();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                View child = indicatorLayout.getChildAt(i);
                child.setSelected(i == position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
