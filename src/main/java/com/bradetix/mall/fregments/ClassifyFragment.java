/*
 * Category screen with a vertical list of product categories beside a pager of brand pages, plus
 * message and search buttons. onViewCreated hands the pager to the list adapter and marks the
 * first load. onResume then calls loadTypes once, and onTypesLoaded fills both adapters from the
 * same category list, so that both use the same order and length. Taps first pass through
 * BaseFragment's short disable before onClick opens the messages or the search screen.
 */
package com.bradetix.mall.fregments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.mall.core.models.ProductCategory;
import app.mall.core.utils.LoginState;
import app.mall.core.utils.Navigator;
import app.mall.core.utils.JsonUtils;
import app.mall.core.utils.StatusBar;
import app.mall.core.utils.ApiClient;

import com.bradetix.mall.activities.NoticeMessageActivity;
import com.bradetix.mall.activities.SearchActivity;
import com.bradetix.mall.adapters.ProductBrandPagerAdapter;
import com.bradetix.mall.adapters.ProductTypeAdapter;
import com.bradetix.mall.entities.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ Describe：商品分类展示界面
 */
public class ClassifyFragment extends BaseFragment {

    public ProductTypeAdapter typeAdapter = null;
    public ProductBrandPagerAdapter brandPagerAdapter = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View navigationBarLayout = view.findViewById(2131230979);
        // Top padding equal to the status bar height keeps this bar below the status bar.
        navigationBarLayout.setPadding(0, StatusBar.getHeight(context), 0, 0);
        //RecyclerView 等同于ListView，用于显示列表单元。
        RecyclerView recyclerView = (RecyclerView) view.findViewById(2131231036);
        /**
         * LinearLayoutManager 扩展LayoutManager类，
         * 表示以Linear方式定位和滚动子控件的布局管理器，
         * 类似传统的ListView样式的排版方式
         */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);//垂直排列
        recyclerView.setLayoutManager(linearLayoutManager);
        typeAdapter = new ProductTypeAdapter(context);
        ViewPager viewPager = (ViewPager) view.findViewById(2131231352);
        viewPager.setAdapter(brandPagerAdapter = new ProductBrandPagerAdapter(getChildFragmentManager()));
        // The type list is handed the pager before it becomes the list's adapter; both later
        // receive the same categories in onTypesLoaded.
        typeAdapter.setViewPager(viewPager);
        recyclerView.setAdapter(typeAdapter);
        // Both ids are also tested in onClick, so a new button needs an entry in both places.
        view.findViewById(2131231009).setOnClickListener(this);
        view.findViewById(2131230953).setOnClickListener(this);
        // Set after super.onViewCreated, which resets it, so that onResume runs loadTypes once.
        firstLoad = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131427373, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            loadTypes();
        }
    }

    /**
     * A failure leaves both adapters unchanged, and nothing is shown or retried.
     */
    private void onTypesLoaded(Result result) {
        if (result.isSuccessful()) {
            JSONArray jsonArray = JsonUtils.toJSONArray(result.data);
            List<ProductCategory> productCategories = new ArrayList<>();
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = JsonUtils.getJSONObject(jsonArray, i);
                int id = JsonUtils.getInt(jsonObject, "id");
                // Entries with id 0 or below are dropped. For example, ids 0, 3 and 7 give two
                // categories, 3 and 7, in that order.
                if (id > 0) {
                    String title = JsonUtils.getString(jsonObject, "name");
                    productCategories.add(new ProductCategory(id, title));
                }
            }
            //利用返回的参数给 productCategories 属性赋值，通过productCategories更新界面
            typeAdapter.setItems(productCategories);
            typeAdapter.notifyDataSetChanged();
            // The same list instance goes to the pager adapter, so both adapters see identical
            // order and length.
            brandPagerAdapter.setBrands(productCategories);
            brandPagerAdapter.notifyDataSetChanged();
        }
    }

    public final void loadTypes() {
        String uri = "/shop/open/mall/productTypeList";
        ApiClient.with(context).get(uri).subscribe(result -> onTypesLoaded(result));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        //判断点击的按钮id
        if (view.getId() == 2131231009) {//消息按钮
            // Messages need a logged-in user; otherwise the login screen opens.
            if (LoginState.get(context).isLoggedIn())
                Navigator.open(context, NoticeMessageActivity.class);
            else
                Navigator.openLogin(context);
        } else if (view.getId() == 2131230953) {//搜索按钮
            Navigator.open(context, SearchActivity.class);
        }
    }
}
