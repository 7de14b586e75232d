package app.vip.adapter;

import androidx.fragment.app.Fragment;

import b.k.a.f_2;
import b.k.a.i_2;

import com.bradetix.mall.vip.fragment.AccumulativeFragment;
import com.bradetix.mall.vip.fragment.InTransitFragment;
import com.bradetix.mall.vip.fragment.InvitedFriendFragment;

/**
 * There are three fixed tabs, and the titles array must stay in the same order as the branches in
 * a(int).
 */
public class TabAdapter extends i_2 {

    public static final class TabItem {
        public Fragment fragment;
        public final String title;

        public TabItem(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }

    public final TabItem[] tabs = new TabItem[3];

    public TabAdapter(f_2 fm) {
        super(fm, 1);
        final String[] titles = new String[] { "在途收益", "累计收益", "累计好友" };
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new TabItem(null, titles[i]);
        }
    }

    /**
     * Each tab's fragment is created on first request and then cached in tabs, so repeated calls
     * return the same instance. Positions outside 0 to 2 fail on the array access before the else
     * branch.
     */
    @Override
    public Fragment a(int position) {
        Fragment fragment = tabs[position].fragment;
        if (fragment == null) {
            if (position == 1) {
                fragment = new AccumulativeFragment();
            } else if (position == 2) {
                fragment = new InvitedFriendFragment();
            } else {
                // Position 0 falls through to this default branch.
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
