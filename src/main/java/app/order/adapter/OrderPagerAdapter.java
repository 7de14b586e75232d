/*
 * Supplies two fragment pages to a ViewPager: orders awaiting review and orders already reviewed.
 * getItem creates each fragment the first time it is asked for and caches it in a field, so later
 * calls return the same instance. The super constructor gets
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is resumed.
 */
package app.order.adapter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bradetix.mall.order.fragment.AlreadyCommentFragment;
import com.bradetix.mall.order.fragment.NotCommentFragment;

public class OrderPagerAdapter extends FragmentPagerAdapter {
    public final String[] pageTitles = {"待评价", "已评价"};

    public NotCommentFragment notCommentFragment = null;
    public AlreadyCommentFragment alreadyCommentFragment = null;

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the awaiting-review page; every other position returns the second
        // fragment.
        if (position == 0) {
            if (notCommentFragment == null) {
                notCommentFragment = new NotCommentFragment();
            }
            return notCommentFragment;
        } else {
            if (alreadyCommentFragment == null) {
                alreadyCommentFragment = new AlreadyCommentFragment();
            }
            return alreadyCommentFragment;
        }
    }

    @Override
    public int getCount() {
        // The page count follows the title array, so a new page needs both a title and a branch in
        // getItem().
        return pageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 1 throw ArrayIndexOutOfBoundsException, since titles are read
        // straight from the array.
        return pageTitles[position];
    }
}
