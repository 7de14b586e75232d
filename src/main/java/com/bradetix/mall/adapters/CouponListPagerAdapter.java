/*
 * Builds a three-page pager of coupon lists, one page per entry in the fixed tabs array. getItem
 * makes a CouponListFragment for a tab the first time it is asked for, keeps it in that tab's
 * TabInfo, and gives it the same fragment on later calls. getPageTitle and getCount read the same
 * array. Because of BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen moves to the
 * resumed state.
 */
package com.bradetix.mall.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bradetix.mall.fregments.CouponListFragment;

public class CouponListPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The array order sets the page order, and each entry's number (0, 1 or 2) is the flag its
     * fragment receives.
     */
    public final TabInfo[] tabs = new TabInfo[]{
            new TabInfo("未使用", 0),
            new TabInfo("已使用", 1),
            new TabInfo("已失效", 2)
    };

    public CouponListPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        CouponListFragment fragment;
        TabInfo info = tabs[position];
        if (info.fragment == null) {
            info.fragment = new CouponListFragment();
        }
        fragment = info.fragment;
        // The flag is applied again on every call, even when the cached fragment is reused.
        fragment.setFlag(info.position);
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position].title;
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    public static final class TabInfo {

        public CouponListFragment fragment;
        public final int position;
        public final String title;

        public TabInfo(String title, int position) {
            this.title = title;
            this.position = position;
        }
    }
}
