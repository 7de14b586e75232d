/*
 * Supplies the four order-filter tabs of a pager, each showing a MySpellFragment whose order type
 * is the tab position. Each PagerTab caches its fragment, so getItem builds it once per tab and
 * later returns the same instance with its order type set again. Only the current page is resumed.
 */
package com.bradetix.mall.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bradetix.mall.fregments.MySpellFragment;

public class MySpellPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixed at four entries, and the index in this array equals the position stored in each tab.
     */
    public final PagerTab[] tabs;

    public MySpellPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        tabs = new PagerTab[4];
        // The titles mean all, in progress, group formed and disbanded; positions 0 to 3 are
        // passed on as order types.
        tabs[0] = new PagerTab("全部", 0);
        tabs[1] = new PagerTab("进行中", 1);
        tabs[2] = new PagerTab("已成团", 2);
        tabs[3] = new PagerTab("已解散", 3);

    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if(PagerTab.getFragment(tabs[position]) == null) {
            // Created on the first request for that tab and kept in the tab for later calls.
            PagerTab.setFragment(tabs[position], new MySpellFragment());
        }
        // For the third tab this passes order type 2.
        PagerTab.getFragment(tabs[position]).setOrderType(PagerTab.getPosition(tabs[position]));
        return PagerTab.getFragment(tabs[position]);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return PagerTab.getTitle(tabs[position]);
    }

    /**
     * Holds a tab's title, its position and the fragment created for it, which starts out null.
     */
    public static final class PagerTab {
        public final String title;
        public final int position;
        public MySpellFragment fragment;

        public PagerTab(final String title, final int position) {
            this.title = title;
            this.position = position;
        }

        public static String getTitle(PagerTab instance) {
            return instance.title;
        }

        public static int getPosition(PagerTab instance) {
            return instance.position;
        }

        public static MySpellFragment getFragment(PagerTab instance) {
            return instance.fragment;
        }

        public static MySpellFragment setFragment(PagerTab instance, MySpellFragment fragment) {
            instance.fragment = fragment;
            return fragment;
        }
    }
}
