/*
 * Pages through brand categories with one ClassifyBrandFragment per position. setBrands replaces
 * the list that getCount and getItem read. getItem keeps fragments in a SparseArray keyed by
 * position and, each time it is called, sets the fragment's type id and title from the brand
 * currently at that position.
 */
package com.bradetix.mall.adapters;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import base.common.app.entities.ProductCategory;

import com.bradetix.mall.fregments.ClassifyBrandFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductBrandPagerAdapter extends FragmentStatePagerAdapter
{
    public final List<ProductCategory> brands = new ArrayList<>();
    /**
     * Keyed by page position, not by brand id, so after setBrands a position keeps its fragment
     * and getItem gives it the new brand's data.
     */
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    public ProductBrandPagerAdapter(@NonNull FragmentManager fm)
    {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Copies the given list into brands, replacing the old contents.
     */
    public void setBrands(List<ProductCategory> data)
    {
        brands.clear();
        brands.addAll(data);
    }

    @Override
    public int getCount()
    {
        return brands.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position)
    {
        if (fragments.get(position) == null)
        {
            ClassifyBrandFragment fragment = new ClassifyBrandFragment();

            fragments.put(position, fragment);
        }

        //noinspection ConstantConditions
        ClassifyBrandFragment fragment = (ClassifyBrandFragment)fragments.get(position);

        // These setters run on every call, including for cached fragments, so each fragment
        // matches the brand now at its position.
        fragment.setTypeId(brands.get(position).id);
        fragment.setTitle(brands.get(position).title);

        return fragment;
    }
}
