/*
 * Supplies the four main tabs to a ViewPager: position 1 is StartOpeningFragment, 2 is
 * ClassifyFragment, 3 is MineFragment, and 0 falls to HomeFragment. Fragments are created on first
 * request and cached in the fragments array. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the
 * visible tab resumed.
 */
package com.bradetix.mall.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bradetix.mall.fregments.ClassifyFragment;
import com.bradetix.mall.fregments.HomeFragment;
import com.bradetix.mall.fregments.MineFragment;
import com.bradetix.mall.fregments.StartOpeningFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    public final Fragment[] fragments = new Fragment[4];

    public MainPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The cache makes repeated calls return the same instance; a position outside 0–3 throws
        // ArrayIndexOutOfBoundsException here, before the switch runs.
        if (fragments[position] == null) {
            switch (position) {
                case 1:
                    fragments[position] = new StartOpeningFragment();
                    break;
                case 2:
                    fragments[position] = new ClassifyFragment();
                    break;
                case 3:
                    fragments[position] = new MineFragment();
                    break;
                default:
                    fragments[position] = new HomeFragment();
                    break;
            }
        }
        return fragments[position];
    }
}
