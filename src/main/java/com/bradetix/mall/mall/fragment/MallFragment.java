/*
 * Shows the mall screen: a side list of product categories beside a pager of brand pages, plus a
 * search box and a message icon. Both the category list and the pager are filled from one array
 * fetched on the first onResume, so category position N matches pager page N. Tapping a category
 * highlights it and moves the pager to the same position. The search and message icons open their
 * screens and lock the tapped view briefly.
 */
package com.bradetix.mall.mall.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.mall.activity.SearchProductActivity;

import app.view.binding.ViewId;
import app.mall.core.shop.adapter.BrandPagerAdapter;
import app.mall.core.shop.adapter.ClassifyTabAdapter;
import app.common.HttpClientHelper;
import app.common.IntentHelper;
import app.common.base.util.StatusBarUtils;

@SuppressLint("NonConstantResourceId")
public class MallFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    public BrandPagerAdapter pagerAdapter = null;
    public ClassifyTabAdapter typeAdapter;
    @ViewId(R.id.listView) public ListView typeList;
    @ViewId(R.id.statusText) public TextView statusText;
    @ViewId(R.id.viewPager) public ViewPager viewPager;

    /**
     * Handles both the search box and the message icon; any view other than searchView opens the
     * notice messages. The view is disabled first and re-enabled 200 ms later through a
     * main-thread Handler, so a double tap cannot open the screen twice.
     */
    @Override
    public void onClick(final View view) {
        view.setEnabled(false);
        if (view.getId() == R.id.searchView) {
            startActivity(new Intent(context, SearchProductActivity.class));
        } else {
            IntentHelper.openNoticeMessage(context);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 200);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 重新设置 paddingTop
        view.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0);
        // 初始化商品分类
        typeAdapter = new ClassifyTabAdapter(context);
        // -1 means no category is highlighted yet, so the first tap on any real id passes the
        // equality check in onItemClick.
        typeAdapter.setSelectedId(-1);
        typeList.setAdapter(typeAdapter);
        // 初始化状态提示文字
        statusText.setText("努力加载中...");
        statusText.setVisibility(View.VISIBLE);
        // 初始化搜索框
        TextView search = view.findViewById(R.id.searchView);
        search.setText("大家都在搜“大牌包包”");
        search.setOnClickListener(this);
        view.findViewById(R.id.messageIcon).setOnClickListener(this);
        // 事件绑定
        typeList.setOnItemClickListener(this);
        // 初始化分页适配器
        pagerAdapter = new BrandPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mall, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id from the adapter is taken as the category id and must fit in an int, or
        // parseInt throws.
        int typeId = Integer.parseInt(String.valueOf(id));
        // Tapping the category that is already selected does nothing, so the pager is not reset.
        if (typeId == typeAdapter.getSelectedId()) return;
        // 切换产品分类
        typeAdapter.setSelectedId(typeId);
        typeAdapter.notifyDataSetChanged();
        // The list position doubles as the pager index: for example, the third row (position 2)
        // shows page 2, with no scroll animation.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch runs only on the first resume; later resumes keep what is already shown.
        if (loaded) return;
        // 加载商品分类
        loaded = true;
        loadProductTypes();
    }

    /**
     * Fetches the category list. On failure the server message replaces the loading text and both
     * adapters keep their old contents. On success the same array goes to the category list and
     * the pager, which keeps their positions aligned, and the loading text is hidden.
     */
    public final void loadProductTypes() {
        final String url = "https://shop.example/shop/open/mall/productTypeList";
        HttpClientHelper.newInstance(context, true).get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (!response.isSuccess()) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(response.msg);
                    return;
                }
                JSONArray brands = JSONArray.parse(response.data);
                typeAdapter.setItems(brands, true);
                typeAdapter.notifyDataSetChanged();
                statusText.setVisibility(View.GONE);
                // 设置品牌列表
                pagerAdapter.setBrands(brands);
                pagerAdapter.notifyDataSetChanged();
            }
        });
    }

}
