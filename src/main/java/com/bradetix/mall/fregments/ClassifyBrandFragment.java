package com.bradetix.mall.fregments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mall.core.adapters.BrandAdapter;
import app.mall.core.models.BrandItem;
import app.mall.core.utils.JsonUtils;
import app.mall.core.utils.ApiClient;

import com.bradetix.mall.entities.Result;
import com.bradetix.mall.widgets.HomeBanner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ Describe：分类品牌展示界面
 */
public class ClassifyBrandFragment extends BaseFragment {

    public HomeBanner banner = null;
    public TextView titleView;

    public int typeId;
    public String title;
    public BrandAdapter brandAdapter = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // typeId and title must be set before this point, because the adapter copies them here;
        // later setters do not reach it.
        banner = (HomeBanner) view.findViewById(2131230811);
        titleView = (TextView) view.findViewById(2131231286);
        GridView gridView = (GridView) view.findViewById(2131231036);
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
        return inflater.inflate(2131427371, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only typeId 0 gets the recommended title; 0 still loads the brand-and-advert endpoint,
        // with productTypeId=0.
        titleView.setText(typeId == 0 ? "推荐" : "品牌分类"); //根据typeId判断当前的品牌界面类型
        // No firstLoad guard, so brands are fetched again on every resume.
        loadBrands();
    }

    /**
     * On failure nothing changes: the previous items and the banner stay as they were.
     */
    private void onBrandsLoaded(Result result) {
        if (result.isSuccessful()) {
            JSONObject jsonObject = JsonUtils.toJSONObject(result.data);
            List<BrandItem> items = new ArrayList<>();
            // The "全部" entry with id 0 is always first, so positions from the server list are
            // shifted by one.
            items.add(new BrandItem(0, "全部", null));
            JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "brands");
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject brandJson = JsonUtils.getJSONObject(jsonArray, i);
                String name = JsonUtils.getString(brandJson, "name");
                int id = JsonUtils.getInt(brandJson, "id");
                String logo = JsonUtils.getString(brandJson, "icon");
                items.add(new BrandItem( id, name, logo));
            }
            brandAdapter.setItems(items);
            brandAdapter.notifyDataSetChanged();
            banner.setVisibility(View.GONE);
        }
    }

    public final void loadBrands() {
        String uri;
        // A negative typeId switches to the hot-product list instead of a brand list.
        if (typeId < 0) {
            uri = "/shop/open/mall/productHotList";
        } else {//品牌分类  根据 typeId 获取对应品牌个分类
            uri = "/shop/open/mall/productBrandsAndAdvert?productTypeId=" + typeId;
        }
        ApiClient.with(context).get(uri).subscribe(this::onBrandsLoaded);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
