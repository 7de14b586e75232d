/*
 * Supplies a fixed two-page fragment pager for the search screen. getItem builds a new fragment on
 * each call and passes the stored keyword only to the page-0 fragment.
 */
package com.bradetix.mall.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.common.EmptyChecks;

import com.bradetix.mall.fregments.SearchFragment;
import com.bradetix.mall.fregments.SearchOrderFragment;

/**
 * Two-page search pager. Page 0 is the search history and page 1 holds the order results.
 */
public class SearchProductPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * This is read only inside getItem, so it must be set before the pages are created. If
     * setKeyword is never called, getItem passes null.
     */
    public String keyword;

    public SearchProductPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setKeyword(String keyword) {
        // An empty keyword is replaced by a fixed default string, and any non-empty keyword is
        // stored as given.
        if (!EmptyChecks.isStringNotEmpty(keyword)) {
            this.keyword = "product.properties";
        } else {
            this.keyword = keyword;
        }
    }

    @Override
    public @NonNull
    Fragment getItem(int position) {
        if (position == 0) {
            SearchFragment historyFragment = new SearchFragment();
            historyFragment.setHistoryType(keyword);
            return historyFragment;
        }
        // Page 1 lists orders: product search is served by mall.activity.SearchProductActivity.
        return new SearchOrderFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
