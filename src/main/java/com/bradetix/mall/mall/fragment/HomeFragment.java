/*
 * Hosts the home tabs: a TabLayout bound to a ViewPager whose HomePagerAdapter gets its themes
 * from the product type list endpoint. The adapter is created in onViewCreated and the request
 * starts on the first resume, so the adapter exists when the reply arrives. A failed request shows
 * the server message and tries again five seconds later, repeating for as long as it fails. The
 * search and notice icons share one debounced click listener, and the notice icon sends a user who
 * is not logged in to login first.
 */
package com.bradetix.mall.mall.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.common.widget.UnReadCount;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.mall.activity.SearchProductActivity;

import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;
import app.db.UserDataStore;
import app.mall.core.shop.adapter.HomePagerAdapter;
import app.common.HttpClientHelper;
import app.common.IntentHelper;
import app.common.LoginHelper;
import app.common.ToastUtil;

@SuppressLint("NonConstantResourceId")
public class HomeFragment extends BaseFragment {
    /**
     * Created in onViewCreated and filled by loadProductTypes.
     */
    public HomePagerAdapter pagerAdapter = null;
    @ViewId(R.id.unreadCount)
    public UnReadCount unreadCount;

    /**
     * Hides the unread badge when the stored user id is zero or less; otherwise it leaves the
     * badge's visibility unchanged.
     */
    public void refreshUnreadCount() {
        if (UserDataStore.load(this.context).getUid() <= 0) {
            this.unreadCount.setVisibility(View.GONE);
        }
    }

    public final void loadProductTypes() {
        String url = "https://api.shop.example/shop/open/main/productTypeList";
        HttpClientHelper.newInstance(this.context, true).get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (!response.isSuccess()) {
                    ToastUtil.showToast(context, response.msg);
                    // retry after a delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadProductTypes();
                        }
                    }, 5000);
                } else {
                    JSONArray array = JSONArray.parse(response.data);

                    // The parsed list replaces the adapter's themes. notifyDataSetChanged makes
                    // the pager, and the tabs bound to it, pick up the new pages.
                    pagerAdapter.setThemes(array);
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter = new HomePagerAdapter(this.getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        View.OnClickListener listener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Branches on the clicked view's id, because both icons share this one listener.
                switch (v.getId()) {
                    case R.id.ic_notice:
                        if (!LoginHelper.isLoggedIn(context)) {
                            LoginHelper.login(context);
                        } else {
                            IntentHelper.openNoticeMessage(context);
                        }
                        break;
                    case R.id.ic_search:
                        Intent intent = new Intent(context, SearchProductActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        };

        view.findViewById(R.id.ic_search).setOnClickListener(listener);
        view.findViewById(R.id.ic_notice).setOnClickListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loaded limits the request to the first resume.
        if (!this.loaded) {
            this.loaded = true;
            this.loadProductTypes();
        }
    }

}
