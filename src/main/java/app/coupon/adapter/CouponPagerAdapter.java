/*
 * Supplies the three coupon tabs of a pager: unused, used and expired. Each tab is backed by a
 * CouponListFragment built for that tab's CouponFlag. Fragments are created on first request and
 * kept in the tab, so repeated getItem calls for one position return the same instance.
 */
package app.coupon.adapter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bradetix.mall.enums.CouponFlag;
import com.bradetix.mall.setting.fragment.CouponListFragment;

public class CouponPagerAdapter extends FragmentPagerAdapter {

    public final CouponPageTab[] tabs = new CouponPageTab[3];

    public CouponPagerAdapter(FragmentManager manager) {
        // With this behavior only the page on screen is resumed, and the other tabs' fragments
        // stay at a lower lifecycle state.
        super(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        tabs[0] = new CouponPageTab("未使用", CouponFlag.Normal);
        tabs[1] = new CouponPageTab("已使用", CouponFlag.Used);
        tabs[2] = new CouponPageTab("已失效", CouponFlag.Fail);
    }

    @Override
    public Fragment getItem(int position) {
        // The tab array is fixed at three, so position must be 0 to 2.
        CouponPageTab tab = tabs[position];
        if (tab.fragment == null) {
            tab.fragment = new CouponListFragment(tab.flag);
        }
        return tab.fragment;
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position].title;
    }

    public static final class CouponPageTab {

        public final String title;
        public final CouponFlag flag;

        public Fragment fragment;

        public CouponPageTab(String title, CouponFlag flag) {
            this.title = title;
            this.flag = flag;
        }

    }
}
