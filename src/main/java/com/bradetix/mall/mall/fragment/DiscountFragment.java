/*
 * Links a ViewPager of slot lists to a DiscountProductTabLayout in both directions. A tab tap
 * moves the pager through onItemClick, and a page change checks the matching tab through
 * onPageSelected. The slot times come from a request made on the first resume of each fragment
 * instance. They are bound together with the pager's current page.
 */
package com.bradetix.mall.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.common.HttpClientHelper;
import app.listener.OnItemClickListener;
import app.mall.core.shop.adapter.DiscountPagerAdapter;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.mall.widget.DiscountProductTabLayout;

/**
 * The flash-sale tab of the main screen: the three time slots from killTime over a pager with one
 * product list per slot, opened on the running slot.
 */
public class DiscountFragment extends BaseFragment implements ViewPager.OnPageChangeListener, OnItemClickListener<String> {
    public DiscountProductTabLayout tabLayout;
    public ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_discount_product, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.vp_container);
        viewPager.setAdapter(new DiscountPagerAdapter(getChildFragmentManager()));
        // Page 1 is selected before the listener is attached, so onPageSelected does not fire for
        // it. The tab layout learns the start index from bindData instead.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setActionListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loaded) return;
        // Set before the request so later resumes send nothing. A failure clears it so the next
        // resume tries again.
        loaded = true;
        HttpClientHelper.newInstance(context, true).get("https://api.example/shop/open/main/killTime", new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (response.isSuccess()) {
                    // The current page is passed so the tabs open checked on the page already
                    // showing, even if the user swiped before the reply.
                    tabLayout.bindData(viewPager.getCurrentItem(), JSONArray.parse(response.data));
                } else {
                    loaded = false;
                }
            }
        });
    }

    @Override
    public void onItemClick(String item, int index) {
        // The tab's text is unused; only the index matters. The resulting page change comes back
        // through onPageSelected.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tabLayout.setCheckedIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
