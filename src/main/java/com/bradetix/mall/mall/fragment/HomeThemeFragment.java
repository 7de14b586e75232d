/*
 * Shows one product category as a tab page: a banner, a brand strip, a sort and filter bar, and a
 * paged product grid inside a pull-to-refresh layout. loadProducts builds a query from the
 * category id, page, sort code, price range and brand ids. It handles four modes: the first load
 * (named by its loading text), REFRESH, MORE and SORT. The sort bar calls onSortChanged, which
 * either changes orderBy or opens the filter dialog; the dialog's confirm sets the price and brand
 * fields, and both paths reload with SORT. setCategoryId must be called before the first resume,
 * since categoryId goes into every request.
 */
package com.bradetix.mall.mall.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.Banner;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.mall.dialog.FiltrateDialog;
import com.bradetix.mall.mall.widget.FlowProductLayout;
import com.bradetix.mall.mall.widget.HomeThemeBrandLayout;
import com.bradetix.mall.mall.widget.ProductSortLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.view.binding.ViewId;
import app.common.HttpClientHelper;
import app.common.ToastUtil;

@SuppressLint("NonConstantResourceId")
public class HomeThemeFragment extends BaseFragment implements OnRefreshLoadMoreListener, ProductSortLayout.SortListener {

    @ViewId(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @ViewId(R.id.banner)
    public Banner banner;
    @ViewId(R.id.sortLayout)
    public ProductSortLayout sortLayout;
    @ViewId(R.id.brandLayout)
    public HomeThemeBrandLayout brandLayout;
    @ViewId(R.id.productLayout)
    public FlowProductLayout productLayout;

    /**
     * Query state. categoryId selects the category, page counts pages of 16, and minPrice and
     * maxPrice start at 0 and are sent as they are.
     */
    public int categoryId, page, minPrice, maxPrice;
    /**
     * Brand ids chosen in the filter dialog; null is sent as an empty value.
     */
    public String brandIds;

    /**
     * Brands of the category from the last first load or refresh, handed to the filter dialog.
     */
    public JSONArray brands;
    /**
     * Created on first use of the filter and reused after that.
     */
    public FiltrateDialog filtrateDialog = null;
    /**
     * Sort code sent as orderby; it is set from the sort bar.
     */
    public int orderBy = 0;

    public final void refreshBanner(JSONObject data) {
        JSONArray banners = data.getJSONArray("bannerAdvert");
        this.banner.setData(banners);
    }

    public final void loadProducts(final String type) {
        // previousPage lets a failed refresh restore the page number it reset to 1.
        final int previousPage = page;
        switch (type) {
            case "MORE":
                page++;
                break;
            // SORT also shows a loading dialog. The dialog is created once and reused, and both
            // the success and failure paths dismiss it.
            case "SORT":
                if (this.loading == null) {
                    this.loading = new Loading(this.context);
                }
                this.loading.setMessage("加载中...");
                this.loading.show();
                page = 1;
                break;
            default:
                page = 1;
                break;
        }
        final int pageSize = 16;

        StringBuilder builder = new StringBuilder();
        builder.append("https://api.shop.example/shop/open/main/productTypeInfo");

        builder.append("?state=2");
        builder.append("&productTypeId=").append(this.categoryId);
        builder.append("&current=").append(page);
        builder.append("&size=").append(pageSize);
        builder.append("&orderby=").append(orderBy);

        builder.append("&min=").append(minPrice);
        builder.append("&max=").append(maxPrice);
        builder.append("&productBandIds=").append(this.brandIds == null ? "" : this.brandIds);

        HttpClientHelper.newInstance(this.context, true).get(builder.toString(), new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                // Failure handling depends on the mode. The first load shows the error view;
                // refresh and load-more put page back and stop their spinner; SORT shows the
                // message and dismisses the loading dialog.
                if (!response.isSuccess()) {
                    switch (type) {
                        case "努力加载中...":
                            showError(0, response.msg, null);
                            break;
                        case "REFRESH":
                            page = previousPage;
                            refreshLayout.finishRefresh();
                            break;
                        case "MORE":
                            page--;
                            refreshLayout.finishLoadMore();
                            break;
                        case "SORT":
                            ToastUtil.showToast(context, response.msg);
                            loading.dismiss();
                            break;
                    }
                } else {
                    JSONObject data = JSONObject.parse(response.data);
                    JSONArray array = data.getJSONArray("products");

                    if (type.equals("努力加载中...") || type.equals("REFRESH")) {
                        // The brand array is cleared and refilled rather than replaced, so brands
                        // keeps the same object. Sort and load-more replies leave it as it was.
                        brands.clear();
                        brands.addAll(data.getJSONArray("brands"));
                        brandLayout.bindBrands(brands, data.getString("typeName"), categoryId);
                    }
                    // Only load-more appends. The other modes replace the grid, and SORT leaves
                    // the banner as it was.
                    switch (type) {
                        case "REFRESH":
                            refreshLayout.finishRefresh();
                            refreshBanner(data);
                            productLayout.addProducts(array, true);
                            break;
                        case "SORT":
                            loading.dismiss();
                            productLayout.addProducts(array, true);
                            break;
                        case "努力加载中...":
                            refreshBanner(data);
                            productLayout.addProducts(array, true);
                            break;
                        case "MORE":
                            refreshLayout.finishLoadMore();
                            productLayout.addProducts(array, false);
                            break;
                    }
                    // A full page allows another load-more. For example, 16 products enable it and
                    // 10 disable it, so a short page ends paging.
                    refreshLayout.setEnableLoadMore(array.size() >= pageSize);
                    // Replaces the loading view shown in onViewCreated with the content.
                    showContent();
                }
            }
        });
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.loadProducts("REFRESH");
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        this.loadProducts("MORE");
    }

    @Override
    public void onSortChanged(int sortBy) {
        // 20 opens the filter dialog instead of changing the order
        if (sortBy == 20) {
            if (filtrateDialog == null) {
                filtrateDialog = new FiltrateDialog();
            }
            this.filtrateDialog.setBrands(this.brands);
            this.filtrateDialog.setFilterListener(new FiltrateDialog.FilterListener() {
                @Override
                public void onConfirm(int priceMin, int priceMax, String brands) {
                    minPrice = priceMin;
                    maxPrice = priceMax;
                    brandIds = brands;
                    // The filter counts as on when both prices are above zero or any brand is
                    // chosen. Min 50 with max 0 and no brands leaves it off.
                    boolean on = (priceMin > 0 && priceMax > 0) || brands.length() > 0;
                    sortLayout.setFiltrateSelected(on);

                    loadProducts("SORT");
                }
            });
            this.filtrateDialog.showDialog(this.getFragmentManager());
        } else {
            // A plain sort keeps the current price and brand filter and starts again from page 1.
            this.orderBy = sortBy;
            this.loadProducts("SORT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_theme, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts as an empty array before any load, so loadProducts can clear and refill it.
        brands = new JSONArray();

        this.setupRefreshLayout(this.refreshLayout);
        this.findViews(view, R.id.refreshLayout);
        headerColor = 0xFF666666;

        this.refreshLayout.setOnRefreshLoadMoreListener(this);
        this.sortLayout.setSortListener(this);

        // Shows the loading view until the first reply: success calls showContent and failure
        // calls showError.
        this.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // loaded limits the first load to the first resume.
        if (!loaded) {
            loaded = true;
            // the first load uses its loading text as the mode
            this.loadProducts("努力加载中...");
        }
    }

}
