/*
 * Home screen shell: a header with message and search entries above a tab bar linked to a
 * ViewPager. The first onResume after the view is created fetches the product type list.
 * handleProductTypes hands a non-empty list to the pager adapter, which supplies the pages. An
 * empty list or a failed request only shows a toast.
 */
package com.bradetix.mall.fregments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.common.base.util.HttpClient;
import app.common.base.util.JsonUtils;
import app.common.base.util.Navigator;
import app.common.base.util.StatusBarUtils;
import app.common.base.util.UserManager;

import com.google.android.material.tabs.TabLayout;
import com.bradetix.mall.R;
import com.bradetix.mall.activities.NoticeMessageActivity;
import com.bradetix.mall.activities.SearchActivity;
import com.bradetix.mall.adapters.HomeFragmentPagerAdapter;
import com.bradetix.mall.dialogs.IToast;
import com.bradetix.mall.entities.Result;

import org.json.JSONArray;

public class HomeFragment extends BaseFragment {
    public HomeFragmentPagerAdapter pagerAdapter;

    private void handleProductTypes(Result result) {
        if (result.isSuccessful()) {
            JSONArray productTypes = JsonUtils.parseArray(result.data);
            // An empty list counts as a failure here and leaves the pager without tabs.
            if (productTypes.length() == 0) {
                IToast.create(getChildFragmentManager()).showText("获取商品分类失败");
            } else {
                pagerAdapter.setTabs(productTypes);
            }
        } else {
            IToast.create(getChildFragmentManager()).showText(result.msg);
        }
    }

    public final void loadProductTypes() {
        String url = "/shop/open/main/productTypeList?addRecommend=false";
        HttpClient.with(context).request(url).execute(result -> handleProductTypes(result));
    }

    @Override
    public void onClick(View view) {
        // super keeps the 200 ms debounce and back_view handling before this class's own ids are
        // checked.
        super.onClick(view);
        if (view.getId() == R.id.message_view) {
            // The message list needs a signed-in user; anyone else is sent to the login screen
            // instead.
            if (UserManager.getInstance(context).isLoggedIn()) {
                Navigator.start(context, NoticeMessageActivity.class);
            } else {
                Navigator.toLogin(context);
            }
        } else if (view.getId() == R.id.keyword_view) {
            Navigator.start(context, SearchActivity.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstLoad is not set back on failure, so a failed fetch is not retried until the view is
        // created again.
        if (firstLoad) {
            firstLoad = false;
            loadProductTypes();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View headerView = view.findViewById(R.id.header_view);
        // Top padding equal to the status bar height keeps the header's content below the status
        // bar.
        headerView.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0);
        TabLayout tabLayout = view.findViewById(R.id.body_tabs);
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        pagerAdapter = new HomeFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // TabLayout takes its tab titles from the pager adapter's page titles, so the tabs follow
        // whatever pages pagerAdapter reports.
        tabLayout.setupWithViewPager(viewPager);
        View messageView = view.findViewById(R.id.message_view);
        messageView.setOnClickListener(this);
        View keywordView = view.findViewById(R.id.keyword_view);
        keywordView.setOnClickListener(this);
        firstLoad = true;
    }
}
