/*
 * Shows a paged, sortable, filterable product list for a brand or product type taken from the
 * launching intent. Pull-to-refresh, load-more, the sort bar and the filter dialog all call
 * loadProducts with an action string. loadProducts sets the page and builds the query from the
 * shared filter fields (brandId, productTypeId, sortOrder, brandIds and the price range). Its
 * callback uses the same string to decide how to apply the result or roll it back. Each successful
 * response can also refill the brand list that the filter dialog is given.
 */
package com.bradetix.mall.mall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.mall.dialog.FiltrateDialog;
import com.bradetix.mall.mall.widget.FlowProductListView;
import com.bradetix.mall.mall.widget.ProductSortLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.common.EmptyChecks;
import app.common.HttpClientHelper;
import app.common.ToastUtil;
import app.view.binding.ViewId;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

@SuppressLint("NonConstantResourceId")
public class ProductListByThemeActivity extends BaseActivity implements OnRefreshLoadMoreListener, ProductSortLayout.SortListener {

    @ViewId(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @ViewId(R.id.sortLayout)
    public ProductSortLayout sortLayout;
    @ViewId(R.id.productListView)
    public FlowProductListView productListView;

    /**
     * page is 1-based; brandId and productTypeId come from intent extras and default to 0, and
     * brandId is reset to 0 once the filter dialog is confirmed.
     */
    public int brandId, productTypeId, page;
    public FiltrateDialog filtrateDialog = null;
    /**
     * Brand options from the latest response extras; the list is refilled in place and handed to
     * the filter dialog each time the dialog opens.
     */
    public final JSONArray brands = new JSONArray();
    public int sortOrder;
    public int minPrice, maxPrice;
    public String brandIds = "";

    @Override
    public void initViews() {
        Intent intent = getIntent();
        brandId = intent.getIntExtra("brandId", 0);
        productTypeId = intent.getIntExtra("productTypeId", 0);
        String title = intent.getStringExtra("title");
        TitleBar titleBar = findViewById(R.id.titleBar);
        if (!EmptyChecks.isStringNotEmpty(title)) title = "商品列表";
        titleBar.setBackTitle(title);
    }

    public final void loadProducts(String action) {
        // Saved so a failed refresh can restore the page number it replaced.
        final int previousPage = page;
        // every action except paging starts again from the first page
        switch (action) {
            // SORT shows a blocking loading dialog, creating it on first use, and has no break, so
            // it falls into default, which resets the page to 1.
            case "SORT":
                if (loading == null) {
                    loading = new Loading(context);
                }
                loading.show();
            default:
                page = 1;
                break;
            case "MORE":
                // The page is advanced before the request, and a failed load-more steps it back:
                // for example, page 3 becomes 4 and returns to 3.
                page++;
                break;
        }

        String url = "https://api.example/shop/open/main/productList?" +
                "brandId=" + brandId + "&" +
                "productTypeId=" + productTypeId + "&" +
                "state=2&" +
                "orderby=" + sortOrder + "&" +
                "current=" + page + "&" +
                "size=16&" +
                "productBandIds=" + brandIds + "&" +
                "min=" + minPrice + "&" +
                "max=" + maxPrice;
        HttpClientHelper.newInstance(context, true).get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (!response.isSuccess()) {
                    switch (action) {
                        case "REFRESH":
                            page = previousPage;
                            refreshLayout.finishRefresh();
                            break;
                        // initial load
                        case "努力加载中...":
                            showError(R.drawable.img_blank_error, response.msg, null);
                            break;
                        case "MORE":
                            refreshLayout.finishLoadMore();
                            page--;
                            break;
                        case "SORT":
                            loading.dismiss();
                            ToastUtil.showToast(context, response.msg);
                            break;
                    }
                    return;
                }

                JSONArray array = JSONArray.parse(response.data);
                JSONObject extra = JSONObject.parse(response.extra);
                ArrayList brandList = extra.getJSONArray("brands");
                // An empty brands array leaves the previous list in place, so the filter dialog
                // keeps its options.
                if (!brandList.isEmpty()) {
                    brands.clear();
                    brands.addAll(brandList);
                }

                switch (action) {
                    case "努力加载中...":
                        // Only the initial load turns an empty result into the nothing-found page;
                        // refresh and sort simply show the empty list.
                        if (array.isEmpty()) {
                            showError(R.drawable.img_blank_nothing, "未找到相关商品", null);
                            break;
                        }
                        productListView.setProducts(array, true);
                        showContent();
                        break;
                    case "REFRESH":
                        refreshLayout.finishRefresh();
                        productListView.setProducts(array, true);
                        break;
                    case "MORE":
                        refreshLayout.finishLoadMore();
                        // Load-more is the only action that passes false; every other success
                        // passes true.
                        productListView.setProducts(array, false);
                        break;
                    case "SORT":
                        loading.dismiss();
                        productListView.setProducts(array, true);
                        break;
                }
                refreshLayout.setEnableRefresh(true);
                // A full page of 16 keeps load-more on. For example, 16 items enable it and 9
                // items mark the last page. A final page of exactly 16 therefore allows one more
                // request, which comes back empty.
                refreshLayout.setEnableLoadMore(array.size() >= 16);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadProducts("REFRESH");
    }

    @Override
    public void onSortChanged(int sortType) {
        // Types 0 and 20 open the filter dialog instead of changing the order; 0 turns on the
        // brand section of the dialog and 20 leaves it off.
        if (sortType == 0 || sortType == 20) {
            if (filtrateDialog == null) {
                filtrateDialog = new FiltrateDialog();
            }
            // Brands and the listener are set again on every opening, so the dialog gets the
            // newest brand list and the listener captures the current sortType.
            filtrateDialog.setBrands(brands);
            filtrateDialog.setBrandFilterActive(sortType == 0);
            filtrateDialog.setFilterListener(new FiltrateDialog.FilterListener() {
                @Override
                public void onConfirm(int min, int max, String checkedBrandIds) {
                    String checkedNames = filtrateDialog.getCheckedBrandNames();
                    // The first sort label shows the checked brand names, or the default brand
                    // label when none are checked.
                    sortLayout.setFirstLabel(TextUtils.equals("", checkedNames) ? "品牌" : checkedNames);
                    // Clearing the intent's brandId leaves the checked brandIds as the only brand
                    // filter for later requests.
                    ProductListByThemeActivity.this.brandId = 0;
                    minPrice = min;
                    maxPrice = max;
                    brandIds = checkedBrandIds;
                    // The brand label (0) resets the order; the filter (20) is no order and keeps it.
                    if (sortType == 0) {
                        sortOrder = 0;
                    }
                    loadProducts("SORT");
                }
            });
            filtrateDialog.showDialog(getSupportFragmentManager());
        } else {
            // Any other type is sent directly as the orderby value and reloads from page 1.
            sortOrder = sortType;
            loadProducts("SORT");
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadProducts("MORE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list_by_theme);
        findViews(R.id.refreshLayout);
        setupRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        sortLayout.setSortListener(this);
        showLoading();
        loadProducts("努力加载中...");
    }
}
