/*
 * Feeds a pager with three earnings tabs. getItem creates each fragment the first time its
 * position is requested and caches it in the tabs array. getPageTitle reads the title stored
 * alongside it, so titles and fragments share one index.
 */
package app.vip.adapter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bradetix.mall.vip.fragment.AccumulativeFragment;
import com.bradetix.mall.vip.fragment.InTransitFragment;
import com.bradetix.mall.vip.fragment.InvitedFriendFragment;

/**
 * There are three fixed tabs, and the titles array must stay in the same order as the branches in
 * getItem(int).
 */
public class TabAdapter extends FragmentPagerAdapter {

    public static final class TabItem {
        public Fragment fragment;
        public final String title;

        public TabItem(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }

    public final TabItem[] tabs = new TabItem[3];

    public TabAdapter(FragmentManager fm) {
        // With this behavior, only the selected page's fragment reaches the resumed state, and the
        // others stay at most started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        final String[] titles = new String[] { "在途收益", "累计收益", "累计好友" };
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new TabItem(null, titles[i]);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment is returned as is. Positions other than 1 and 2 fall through to the
        // in-transit page, and a position outside 0..2 throws ArrayIndexOutOfBoundsException when
        // tabs is indexed.
        Fragment fragment = tabs[position].fragment;
        if (fragment == null) {
            if (position == 1) {
                fragment = new AccumulativeFragment();
            } else if (position == 2) {
                fragment = new InvitedFriendFragment();
            } else {
                fragment = new InTransitFragment();
            }
            tabs[position].fragment = fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position].title;
    }


}
