/*
 * Backs a five-tab order pager in which each tab filters orders by a status type: 0 for all, then
 * 1, 2, 3 and 5. getItem creates an OrderListFragment the first time a tab is asked for, gives it
 * the tab's type as its order state and keeps it on the tab, so later calls return the same
 * fragment. findTabIndex maps a status type back to a tab position.
 */
package com.bradetix.mall.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bradetix.mall.fregments.OrderListFragment;

public class OrderListPagerAdapter extends FragmentStatePagerAdapter
{
    public final PagerTab[] tabs = new PagerTab[5];

    public OrderListPagerAdapter(@NonNull FragmentManager fm)
    {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        initTabs();
    }

    public final void initTabs()
    {
        tabs[0] = new PagerTab("全部", 0);
        tabs[1] = new PagerTab("待付款", 1);
        tabs[2] = new PagerTab("待发货", 2);
        tabs[3] = new PagerTab("已发货", 3);
        // The completed tab uses type 5, not 4, so findTabIndex(4) finds no tab and returns 0.
        tabs[4] = new PagerTab("已完成", 5);
    }

    @Override
    public int getCount()
    {
        return tabs.length;
    }

    @NonNull
    @Override
    public Fragment getItem(int position)
    {
        // Keeps the created fragment on its PagerTab, so a tab gets the same fragment instance and
        // the same order state every time.
        PagerTab tab = tabs[position];

        if (PagerTab.getFragment(tab) == null)
        {
            PagerTab.setFragment(tab, new OrderListFragment());
            PagerTab.getFragment(tab).setOrderState(PagerTab.getType(tab));
        }

        return PagerTab.getFragment(tab);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return PagerTab.getTitle(tabs[position]);
    }

    /**
     * Returns the first tab whose type equals the given status, or 0, the all tab, when none
     * matches. For example, 3 gives index 3, and 6 gives 0.
     */
    public int findTabIndex(int type)
    {
        int count = tabs.length;

        for (int i=0; i<count; i++)
        {
            PagerTab tab = tabs[i];

            if (PagerTab.getType(tab) == type)
                return i;
        }

        return 0;
    }

    /**
     * Pairs a tab title with the status type its fragment filters by, and holds that tab's
     * fragment once getItem has created it.
     */
    public static final class PagerTab
    {
        public final String title;
        public final int type;
        public OrderListFragment fragment;

        public PagerTab(String title, int type)
        {
            this.title = title;
            this.type = type;
        }

        public static OrderListFragment getFragment(PagerTab tab)
        {
            return tab.fragment;
        }

        public static OrderListFragment setFragment(PagerTab tab, OrderListFragment fragment)
        {
            tab.fragment = fragment;

            return fragment;
        }

        public static int getType(PagerTab tab)
        {
            return tab.type;
        }

        public static String getTitle(PagerTab tab)
        {
            return tab.title;
        }
    }
}
