/*
 * Shows the brands of one product category, or a hot list, in a grid headed by a title. The
 * two-argument constructor stores typeId and title in the arguments bundle, and onCreate reads
 * them back, so the values survive when the framework recreates the fragment through the empty
 * constructor. onViewCreated then passes them to the adapter. Every onResume, not only the first,
 * sets the heading and reloads the brands.
 */
package com.bradetix.mall.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.HttpClientHelper;
import app.mall.core.adapters.BrandAdapter;
import app.mall.core.models.BrandItem;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Describe：分类品牌展示界面
 */
public class ClassifyBrandFragment extends BaseFragment {

    public View banner = null;
    public TextView titleView;

    public int typeId;
    public String title;
    public BrandAdapter brandAdapter = null;

    public ClassifyBrandFragment() {
    }

    public ClassifyBrandFragment(int typeId, String title) {
        Bundle args = new Bundle();
        args.putInt("typeId", typeId);
        args.putString("title", title);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Runs before onViewCreated, so the adapter created there already gets these values;
            // missing keys yield 0 and null.
            setTypeId(getArguments().getInt("typeId"));
            setTitle(getArguments().getString("title"));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        banner = view.findViewById(R.id.banner);
        titleView = view.findViewById(R.id.title);
        GridView gridView = view.findViewById(R.id.gridView);
        brandAdapter = new BrandAdapter(context);
        brandAdapter.setTypeId(typeId);
        brandAdapter.setTitle(title);
        gridView.setAdapter(brandAdapter);
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classify_brand, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only 0 shows the recommended heading; any other id, negative ones included, shows the
        // brand-category heading.
        titleView.setText(typeId == 0 ? "推荐" : "品牌分类"); //根据typeId判断当前的品牌界面类型
        loadBrands();
    }

    /**
     * A failure leaves the grid and the banner as they were.
     */
    private void onBrandsLoaded(RestResponse result) {
        if (result.isSuccess()) {
            JSONObject jsonObject = JSONObject.parse(result.data);
            List<BrandItem> items = new ArrayList<>();
            // A leading "all" entry with id 0 and no logo comes first, so two brands from the
            // server give three grid items.
            items.add(new BrandItem(0, "全部", null));
            JSONArray jsonArray = jsonObject.getJSONArray("brands");
            int count = jsonArray.size();
            for (int i = 0; i < count; i++) {
                JSONObject brandJson = jsonArray.getJSONObject(i);
                String name = brandJson.getString("name");
                int id = brandJson.getInt("id");
                String logo = brandJson.getString("icon");
                items.add(new BrandItem( id, name, logo));
            }
            brandAdapter.setItems(items);
            brandAdapter.notifyDataSetChanged();
            // The banner is hidden after each successful load.
            banner.setVisibility(View.GONE);
        }
    }

    public final void loadBrands() {
        String uri;
        // A negative typeId asks for the hot list. Zero and positive ids ask for the brands of
        // that product type, e.g. typeId 4 sends productTypeId=4.
        if (typeId < 0) {
            uri = "/shop/open/mall/productHotList";
        } else {//品牌分类  根据 typeId 获取对应品牌个分类
            uri = "/shop/open/mall/productBrandsAndAdvert?productTypeId=" + typeId;
        }
        HttpClientHelper.newInstance(context, true).get("https://shop.example" + uri, this::onBrandsLoaded);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
