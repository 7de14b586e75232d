/*
 * Shows a non-paged product list for a set of product ids, fetched once on creation and again on
 * each pull-to-refresh. initViews reads the ids and title from the launching intent, and the query
 * parameters of an opening link can override the ids and supply a numeric id. onCreate binds the
 * views, turns off load-more and calls loadProducts, whose callback either stops the refresh
 * gesture or shows an error, depending on the action string it was given.
 */
package com.bradetix.mall.mall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.mall.widget.FlowProductListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.common.EmptyChecks;
import app.common.HttpClientHelper;
import app.common.NumberFormats;
import app.view.binding.ViewId;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

@SuppressLint("NonConstantResourceId")
public class ProductListByIdsActivity extends BaseActivity implements OnRefreshListener {

    @ViewId(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @ViewId(R.id.productListView)
    public FlowProductListView productListView;

    /**
     * The raw id list is put into the request query unchanged; it stays null when neither the
     * intent extra nor the link supplies it, and loadProducts then sends an empty parameter.
     */
    public String productIds;
    public int productId;

    @Override
    public void initViews() {
        Intent intent = getIntent();
        productIds = intent.getStringExtra("ids");
        TitleBar titleBar = findViewById(R.id.titleBar);
        String title = intent.getStringExtra("title");
        Uri uri = intent.getData();
        if (uri != null) {
            String id = uri.getQueryParameter("productIds");
            // An empty link parameter does not replace ids already taken from the intent extra.
            if (id != null && !id.isEmpty()) {
                productIds = id;
            }
            String rootId = uri.getQueryParameter("id");
            // The all-digit check keeps signs, spaces and other text away from the parse; anything
            // else leaves productId at 0.
            if (rootId != null && rootId.matches("[0-9]+")) {
                productId = NumberFormats.parseIntOrZero(rootId);
            }
        }
        if (!EmptyChecks.isStringNotEmpty(title)) {
            title = "商品列表";
        }
        titleBar.setBackTitle(title);
    }

    public final void loadProducts(final String action) {
        String url = "https://api.example/shop/open/main/blockProductList?productIds="
                + (productIds == null ? "" : productIds) + "&id=" + productId;
        HttpClientHelper.newInstance(context, true).get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                // On failure only the initial load shows the error page and only a refresh needs
                // its spinner stopped; any other action string returns without visible effect.
                if (!response.isSuccess()) {
                    switch (action) {
                        // initial load
                        case "努力加载中...":
                            showError(R.drawable.img_blank_error, response.msg, null);
                            break;
                        case "REFRESH":
                            refreshLayout.finishRefresh();
                            break;
                    }
                    return;
                }

                JSONArray array = JSONArray.parse(response.data);
                switch (action) {
                    case "REFRESH":
                        refreshLayout.finishRefresh();
                        break;
                }
                // Every success replaces the list with the true flag, and showContent runs even
                // when the array is empty.
                productListView.setProducts(array, true);
                showContent();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadProducts("REFRESH");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list_by_ids);
        findViews(R.id.refreshLayout);
        setupRefreshLayout(refreshLayout);
        // Load-more is off because loadProducts sends no page parameter and always replaces the
        // whole list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        showLoading();
        loadProducts("努力加载中...");
    }
}
