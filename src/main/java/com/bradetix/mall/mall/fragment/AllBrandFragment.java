/*
 * Builds a ListView in code and loads the brand list into the shop BrandAdapter once per fragment
 * instance, on the first resume. A tap on a brand row becomes a ProductListActivity launch. That
 * adapter's rows can be group headers as well as brands.
 */
package com.bradetix.mall.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.HttpClientHelper;
import app.mall.core.shop.adapter.BrandAdapter;

import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.entity.Brand;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.mall.activity.ProductListActivity;

/**
 * The "all brands" page of the category screen: every brand, grouped by initial. A tap on a brand
 * lists its products.
 */
public class AllBrandFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public BrandAdapter brandAdapter = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(context);
        brandAdapter = new BrandAdapter(context);
        listView.setAdapter(brandAdapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // loaded is set before the request, so resumes while it runs send nothing more. A failed
        // reply clears it, so the next resume retries.
        if (loaded) return;
        loaded = true;
        HttpClientHelper.newInstance(context, true).get("https://shop.example/shop/open/mall/productHotList", new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (response.isSuccess()) {
                    brandAdapter.setItems(JSONObject.parse(response.data).getJSONArray("brands"), true);
                    brandAdapter.notifyDataSetChanged();
                } else {
                    loaded = false;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Brand brand = brandAdapter.getItem(position);
        // Header rows and positions without a brand do nothing.
        if (brand == null || brand.isGroup) return;
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("brandId", brand.id);
        intent.putExtra("brandName", brand.name);
        // No productTypeId is sent, and the brand name also serves as the list title.
        intent.putExtra("productTypeName", brand.name);
        startActivity(intent);
    }
}
