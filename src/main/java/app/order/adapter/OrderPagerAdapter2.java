/*
 * Supplies the five order tabs of a pager, each tied to an order status code that is passed to its
 * OrderListFragment. Fragments are created on first request, given their status with setState and
 * cached in the tab. getTabIndex maps a status back to a tab position.
 */
package app.order.adapter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bradetix.mall.order.fragment.OrderListFragment;

public class OrderPagerAdapter2 extends FragmentPagerAdapter {

    public final OrderPageTab[] tabs = new OrderPageTab[5];

    public OrderPagerAdapter2(FragmentManager fm) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        initTabs();
    }

    public final void initTabs() {
        // The tab codes are 0, 1, 3, 5 and 6. No tab uses status 2, so getTabIndex(2) returns 0.
        this.tabs[0] = new OrderPageTab("全部", 0);
        this.tabs[1] = new OrderPageTab("待付款", 1);
        this.tabs[2] = new OrderPageTab("待收货", 3);
        this.tabs[3] = new OrderPageTab("已完成", 5);
        this.tabs[4] = new OrderPageTab("已取消", 6);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position].title;
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public Fragment getItem(int position) {
        OrderPageTab tab = tabs[position];
        if (tab.fragment == null) {
            tab.fragment = new OrderListFragment();
            // The status is set before the fragment is first returned, so the pager always gets a
            // fragment that already has its status.
            tab.fragment.setState(tab.status);
        }
        return tab.fragment;
    }

    // Falls back to the first tab when no tab has the given status
    public int getTabIndex(int status) {
        // Returns the first matching index, so a status of 5, for example, gives 3.
        for (int i = 0, length = tabs.length; i < length; i++) {
            if (tabs[i].status == status) {
                return i;
            }
        }
        return 0;
    }

    public static final class OrderPageTab {

        public final String title;
        public final int status;
        public OrderListFragment fragment;

        public OrderPageTab(String title, int status) {
            this.title = title;
            this.status = status;
        }
    }

}
