/*
 * Splits a JSON array of theme entries into pages of at most ten and shows each page as a
 * five-column grid inside a ViewPager. setData rebuilds the page list and notifies the pager.
 * instantiateItem then builds a fresh GridView whose ThemeGridAdapter gets the current theme name,
 * theme id and that page's items. Theme name and id are copied only when a page view is built, so
 * set them before setData for the values to reach every page.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import lib.common.base.adapters.ThemeGridAdapter;

import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HomeThemePagerAdapter extends PagerAdapter {
    @NonNull
    public final Context context;

    public String themeName = null;
    public final List<List<JSONObject>> pages = new ArrayList<>();
    public int themeId;

    public HomeThemePagerAdapter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 设置主题名称
     *
     * @param themeName 要设置的名称
     */
    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * 设置主题 ID
     *
     * @param themeId 要设置的 ID
     */
    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the GridView itself as the page key, so an identity check is
        // enough.
        return view == o;
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, int position) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(5);
        ThemeGridAdapter adapter = new ThemeGridAdapter(context);
        adapter.setThemeName(themeName);
        adapter.setThemeId(themeId);
        adapter.setItems(pages.get(position));
        gridView.setAdapter(adapter);
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the GridView returned by instantiateItem for this position.
        container.removeView((View) object);
    }

    /**
     * 设置页面数据，每页最多 10 项
     *
     * @param list 页面数据
     */
    public void setData(JSONArray list) {
        pages.clear();
        if (list != null) {
            int count = list.size();
            // Lists longer than ten are chunked; for example, 23 items give pages of 10, 10 and 3.
            if (count > 10) {
                int[] i = new int[]{0};
                List<JSONObject> ite = new ArrayList<>();
                while (i[0] < count) {
                    ite.add(list.getJSONObject(i[0]));
                    if (ite.size() == 10) {
                        // A copy is stored because ite is cleared and reused for the next page.
                        pages.add(new ArrayList<>(ite));
                        ite.clear();
                    }
                    i[0]++;
                }
                // This adds the trailing partial page; with exactly 20 items ite is empty here, so
                // no blank page is added.
                if (!ite.isEmpty()) {
                    pages.add(ite);
                }
            } else {
                // Zero to ten items fill one page, so an empty non-null array still yields one
                // empty page and getCount returns 1. A null array yields no pages.
                List<JSONObject> ite = new ArrayList<>();
                for (int j = 0; j < count; j++) {
                    ite.add(list.getJSONObject(j));
                }
                pages.add(ite);
            }
        }
        notifyDataSetChanged();
    }
}
