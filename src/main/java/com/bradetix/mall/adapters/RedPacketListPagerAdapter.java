/*
 * Supplies four RedPacketListFragment pages to a ViewPager, creating each on first request and
 * caching it in an array by position. Every getItem call passes the position to setFlag again, so
 * each fragment is always told its index. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
 * visible page reaches the resumed state.
 */
package com.bradetix.mall.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bradetix.mall.fregments.RedPacketListFragment;

public class RedPacketListPagerAdapter extends FragmentStatePagerAdapter {
    private final Fragment[] fragments;
    public RedPacketListPagerAdapter(@NonNull FragmentManager fm) {
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The array length fixes the page count returned by getCount.
        fragments = new Fragment[4];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if(fragments[position] == null){
            fragments[position] = new RedPacketListFragment();
        }
        ((RedPacketListFragment)fragments[position]).setFlag(position);
        return fragments[position];
    }
}
