/*
 * Provides a three-tab pager in which each tab holds a fixed title and a fragment created on first
 * request. getItem fills a tab's fragment lazily and caches it in its PageTab. getPageTitle reads
 * the same tab's title, and getCount follows the array length.
 */
package com.bradetix.mall.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bradetix.mall.fregments.AccumulativeFragment;
import com.bradetix.mall.fregments.InTransitFragment;
import com.bradetix.mall.fregments.InvitedFriendFragment;

public class WithdrawalDetailPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * 页签：延迟创建的 Fragment 及其标题
     */
    public static final class PageTab {
        public Fragment fragment;
        public final String title;

        public PageTab(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }

        public static Fragment getFragment(PageTab tab) {
            return tab.fragment;
        }

        /**
         * Returns the fragment it stored, so a caller can assign it and use it in one expression.
         */
        public static Fragment setFragment(PageTab tab, Fragment fragment) {
            tab.fragment = fragment;
            return fragment;
        }

        public static String getTitle(PageTab tab) {
            return tab.title;
        }
    }

    /**
     * The index is the page position. The entries are created in the constructor and never
     * replaced; only their fragment field changes.
     */
    public final PageTab[] tabs = new PageTab[3];

    public WithdrawalDetailPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        String[] titles = new String[] {"在途收益", "累计收益", "累计好友"};
        // The titles are paired with positions 0, 1 and 2 in this order, which must match the
        // fragment choice in getItem.
        for (int i = 0; i < 3; ++i) {
            tabs[i] = new PageTab(null, titles[i]);
        }
    }

    @Override
    public @NonNull Fragment getItem(int position) {
        // Creates a fragment only on the first call for each position; later calls return the
        // cached instance. Positions 1 and 2 have their own fragment types, and position 0 takes
        // the else branch.
        if (PageTab.getFragment(tabs[position]) == null) {
            if (position == 1) {
                PageTab.setFragment(tabs[position], new AccumulativeFragment());
            } else if (position == 2) {
                PageTab.setFragment(tabs[position], new InvitedFriendFragment());
            } else {
                PageTab.setFragment(tabs[position], new InTransitFragment());
            }
        }
        return PageTab.getFragment(tabs[position]);
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public @Nullable CharSequence getPageTitle(int position) {
        return PageTab.getTitle(tabs[position]);
    }
}
