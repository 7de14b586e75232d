/*
 * Gives a ViewPager one blank view per JSON item that fills the whole page, and takes each page
 * title from the item's "name" field. There is no constructor, so the public items and context
 * fields must be set before the pager asks for a count or a page. Pages are added to the container
 * when created and removed when destroyed.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.entity.JSONObject;

import java.util.List;

public class EmptyViewPagerAdapter extends PagerAdapter {

    public List<JSONObject> items;
    public Context context;

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count follows items directly, so the items field has to hold a list by the time
        // the pager first reads the count.
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getString("name");
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each page is a plain View with no content, sized to match the pager in both directions.
        View view = new View(context);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewPager.LayoutParams.MATCH_PARENT;
        params.height = ViewPager.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so the key and the view are
        // compared by identity.
        return view == object;
    }
}
