/*
 * Pages exactly three DiscountProductFragment instances. Each is created on first request with its
 * page index (0, 1 or 2) and kept in the fragments array for later calls.
 */
package app.mall.core.shop.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bradetix.mall.mall.fragment.DiscountProductFragment;

public class DiscountPagerAdapter extends FragmentPagerAdapter {
    /**
     * Its length fixes the page count at three. A position of 3 or more throws
     * ArrayIndexOutOfBoundsException in getItem.
     */
    public final Fragment[] fragments = new Fragment[]{null, null, null};

    public DiscountPagerAdapter(FragmentManager fm) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments[position];
        if (fragment == null) {
            fragments[position] = new DiscountProductFragment(position);
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
