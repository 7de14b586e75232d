/*
 * Supplies the home screen's tab pages. Position 0 is always a fixed recommendation tab with id 0,
 * and it shows a HomeBodyFragment. Every later position is a HomeThemeFragment given the id of the
 * server tab it stands for. setTabs rebuilds the tab list from a JSONArray and notifies the pager.
 * getPageTitle and getCount read the same list, so with a server array of two tabs the pager shows
 * three pages.
 */
package com.bradetix.mall.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.core.common.utils.JsonUtils;

import com.bradetix.mall.entities.BaseEntity;
import com.bradetix.mall.fregments.HomeBodyFragment;
import com.bradetix.mall.fregments.HomeThemeFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Each entry holds only a "name" and an "id"; index 0 is the fixed tab, and server tab i is
     * stored at index i + 1.
     */
    public final List<BaseEntity> tabs;

    public HomeFragmentPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        tabs = new ArrayList<>();
    }

    /**
     * Appends the fixed first tab, so it must run right after the list is cleared for that tab to
     * land at position 0.
     */
    public final void addHomeTab() {
        BaseEntity entity = new BaseEntity();
        entity.put("name", "推荐");
        entity.put("id", 0);
        tabs.add(entity);
    }

    public void setTabs(final JSONArray tabs) {
        // A null array changes nothing, so the old tabs stay and no notification is sent.
        if (tabs == null) {
            return;
        }
        final int s = tabs.length();
        this.tabs.clear();
        addHomeTab();
        for (int i = 0; i < s; i++) {
            JSONObject item = JsonUtils.getObjectAt(tabs, i);
            BaseEntity entity = new BaseEntity();
            entity.put("name", JsonUtils.getString(item, "name"));
            entity.put("id", JsonUtils.getInt(item, "id"));
            this.tabs.add(entity);
        }
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on every call, and FragmentStatePagerAdapter keeps and restores
        // its saved state across recreation.
        if (position == 0) {
            return new HomeBodyFragment();
        } else {
            HomeThemeFragment fragment = new HomeThemeFragment();
            BaseEntity entity = tabs.get(position);
            // The tab's id tells the theme fragment which product type to show.
            fragment.setProductTypeId(entity.getInt("id"));
            return fragment;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        BaseEntity entity = tabs.get(position);
        return entity.getString("name");
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
