/*
 * Shows product search results for a query passed in the launching intent, and lets the user
 * search again, re-sort, filter by brand and price, and page through results with pull gestures.
 * Every request goes through loadProductList, which takes a mode key, sets pageIndex, and builds a
 * query from the shared filter fields (brandId, sortOrder, brandIds, minPrice, maxPrice,
 * searchText). It then dispatches on the same key to update the list, the loading dialog or the
 * error view. onCreate starts with the first-load mode; the sort layout, the filter dialog's
 * confirm callback and the keyboard search action trigger the sort mode. Brands returned by the
 * server are cached in brandList and handed to the filter dialog.
 */
package com.bradetix.mall.mall.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.mall.dialog.FiltrateDialog;
import com.bradetix.mall.mall.widget.FlowProductListView;
import com.bradetix.mall.mall.widget.ProductSortLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.view.binding.ViewId;
import app.common.EmptyChecks;
import app.common.HttpClientHelper;
import app.common.SearchHistoryStore;
import app.common.ToastUtil;
import app.common.UrlUtil;
import app.view.filter.InputFilterImpl;

import java.util.ArrayList;

/**
 * Serves as both the sort listener for ProductSortLayout and the refresh/load-more listener for
 * the refresh layout.
 */
@SuppressLint("NonConstantResourceId")
public class SearchProductResultActivity extends BaseActivity implements OnRefreshLoadMoreListener, ProductSortLayout.SortListener {

    @ViewId(R.id.input_search)
    private EditText searchInput;

    @ViewId(R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;

    @ViewId(R.id.flow_listview)
    private FlowProductListView productListView;

    @ViewId(R.id.product_sort_layout)
    private ProductSortLayout sortLayout;

    /**
     * Sent as the brandId parameter; a confirmed filter sets it back to 0.
     */
    private int brandId;
    /**
     * Price range from the filter dialog, sent as min and max; each is 0 until a filter is
     * confirmed.
     */
    private int minPrice, maxPrice;
    /**
     * Brand ids checked in the filter dialog, sent as productBandIds; empty until a filter is
     * confirmed.
     */
    private String brandIds = "";
    /**
     * Sent as orderby; it stays 0 until a direct sort or the brand label changes it.
     */
    private int sortOrder;
    /**
     * Page number sent as current; every mode except load-more sets it to 1.
     */
    private int pageIndex;
    /**
     * Set from the intent in onCreate, where null becomes "", and later from the search box.
     */
    private String searchText = null;

    /**
     * The same instance is passed to the dialog on each open. Its contents are replaced only when
     * a response carries a non-empty brand list, so an empty list keeps the previous brands.
     */
    private final JSONArray brandList = new JSONArray();
    /**
     * Created on the first filter tap and reused on later opens.
     */
    private FiltrateDialog filtrateDialog = null;

    @Override
    public void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button ignores repeat taps while the screen is closing.
                v.setEnabled(false);
                onBackPressed();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads from page 1 and replaces the list.
        loadProductList(MODE_REFRESH);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the next page and appends it to the list.
        loadProductList(MODE_MORE);
    }

    @Override
    public void onSortChanged(final int sortOrder) {
        // these two sort types open the filtrate dialog instead of sorting directly
        if (sortOrder == 0 || sortOrder == 20) {
            if (filtrateDialog == null) {
                filtrateDialog = new FiltrateDialog();
            }

            filtrateDialog.setBrands(brandList);
            filtrateDialog.setBrandFilterActive(sortOrder == 0);
            // The listener is set again on each open, so onConfirm reads the sortOrder of the
            // latest tap.
            filtrateDialog.setFilterListener(new FiltrateDialog.FilterListener() {
                @Override
                public void onConfirm(int min, int max, String checkedBrandIds) {
                    String brandNames = filtrateDialog.getCheckedBrandNames();
                    // With no brand checked, the label falls back to its default text.
                    sortLayout.setFirstLabel(TextUtils.equals("", brandNames) ? "品牌" : brandNames);

                    // The dialog's brandIds takes over the brand choice, so the single brandId is
                    // cleared.
                    SearchProductResultActivity.this.brandId = 0;
                    minPrice = min;
                    maxPrice = max;
                    brandIds = checkedBrandIds;
                    // The brand label (0) resets the order; the filter (20) is no order and keeps it.
                    if (sortOrder == 0) {
                        SearchProductResultActivity.this.sortOrder = 0;
                    }
                    loadProductList(MODE_SORT);
                }
            });

            filtrateDialog.showDialog(getSupportFragmentManager());

        } else {
            // Any other value becomes the orderby parameter and reloads from page 1.
            this.sortOrder = sortOrder;
            loadProductList(MODE_SORT);
        }
    }

    /**
     * These keys are compared by string equality in both switches of loadProductList, so they only
     * need to differ from each other.
     */
    private final static String MODE_SORT = "SORT";
    private final static String MODE_MORE = "MORE";
    private final static String MODE_REFRESH = "REFRESH";
    private final static String MODE_FIRST_LOAD = "努力加载中...";

    private void loadProductList(String mode) {
        // Captured so that a failed refresh or load-more can put the page back.
        final int previousPage = pageIndex;
        switch (mode) {
            case MODE_SORT:
                // The loading dialog field is created on first use and reused for later sorts.
                if (loading == null) {
                    loading = new Loading(context);
                }
                loading.setMessage("搜索中...");
                loading.show();

                pageIndex = 1;
                break;

            case MODE_MORE:
                // The page advances before the request is sent; a failed request rolls it back.
                pageIndex++;
                break;

            // Refresh and the first load also restart at page 1.
            default:
                pageIndex = 1;
                break;
        }

        // Example: brandId 0, sortOrder 0, page 2 gives
        // "...brandId=0&state=2&productTypeId=0&orderby=0&current=2&size=16&search=" followed by
        // the encoded text and the filter's brands and price range. size=16 must match the
        // page-size check below.
        String url = "https://api.example/shop/open/main/productList?brandId=" + brandId + "&state=2&productTypeId=0&orderby=" + sortOrder + "&current=" + pageIndex + "&size=16&search=" + UrlUtil.encodeUrl(searchText)
                + "&productBandIds=" + brandIds + "&min=" + minPrice + "&max=" + maxPrice;
        HttpClientHelper.newInstance(context, true)
                .get(url, new HttpClientHelper.ResponseCallback() {
                    @Override
                    public void onResult(RestResponse response) {
                        if (response.isSuccess()) {
                            JSONArray products = JSONArray.parse(response.data);
                            JSONObject map = JSONObject.parse(response.extra);
                            // Brands come from the extra part of the response, while products come
                            // from data.
                            ArrayList brands = map.getJSONArray("brands");
                            if (!brands.isEmpty()) {
                                brandList.clear();
                                brandList.addAll(brands);
                            }

                            switch (mode) {
                                case MODE_REFRESH:
                                    refreshLayout.finishRefresh();
                                    // The setProducts flag is true for every mode that starts at
                                    // page 1 and false only for load-more.
                                    productListView.setProducts(products, true);
                                    break;

                                case MODE_MORE:
                                    refreshLayout.finishLoadMore();
                                    productListView.setProducts(products, false);
                                    break;

                                case MODE_SORT:
                                    loading.dismiss();
                                    productListView.setProducts(products, true);
                                    // A sort can follow a first load that ended in the empty view,
                                    // so the content view is shown again here.
                                    showContent();
                                    break;

                                case MODE_FIRST_LOAD:
                                    // An empty first result shows the empty-state picture and
                                    // message instead of a blank list.
                                    if (products.isEmpty()) {
                                        showError(R.drawable.pic_empty_sign, "未找到相关商品，换个关键词试试", null);
                                    } else {
                                        productListView.setProducts(products, true);
                                        showContent();
                                    }
                                    break;

                                default:
                                    break;
                            }

                            // Both gestures start disabled in onCreate and are turned on only
                            // after a successful response. Load-more stays on only for a full
                            // page: 16 products enable it, 15 disable it, because a short page
                            // means there are no more results.
                            refreshLayout.setEnableRefresh(true);
                            refreshLayout.setEnableLoadMore(products.size() >= 16);

                        } else {
                            // On failure, only a sort shows the server message. Refresh and
                            // load-more end their gesture and restore the page.
                            switch (mode) {
                                case MODE_REFRESH:
                                    pageIndex = previousPage;
                                    refreshLayout.finishRefresh();
                                    break;

                                case MODE_MORE:
                                    pageIndex = previousPage;
                                    refreshLayout.finishLoadMore();
                                    break;

                                case MODE_SORT:
                                    loading.dismiss();
                                    ToastUtil.showToast(context, response.msg);
                                    break;

                                case MODE_FIRST_LOAD:
                                    // A failed first load shows the same empty state as a search
                                    // with no results.
                                    showError(R.drawable.pic_empty_sign, "未找到相关商品，换个关键词试试", null);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product_result);
        findViews(R.id.refresh_layout);
        setupRefreshLayout(refreshLayout);

        // Input is capped at 100 characters, in addition to InputFilterImpl.
        InputFilter[] filters = {new InputFilterImpl(), new InputFilter.LengthFilter(100)};
        searchInput.setFilters(filters);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed (returns true); other actions fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = searchInput.getText().toString().trim();
                    // Blank or whitespace-only input shows a prompt instead of searching.
                    if (EmptyChecks.isStringNotEmpty(content)) {
                        // The query is saved to history before the new search is sent.
                        SearchHistoryStore.saveSearchHistory(context, content);
                        searchText = content;
                        loadProductList(MODE_SORT);
                    } else {
                        ToastUtil.showToast(context, "请输入搜索关键词");
                    }

                    return true;
                }

                return false;
            }
        });

        searchText = getIntent().getStringExtra("searchText");
        if (searchText == null) {
            searchText = "";
        }
        searchInput.setText(searchText);
        // Places the cursor after the prefilled text. This needs the non-null value set just
        // above.
        searchInput.setSelection(searchText.length());

        refreshLayout.setOnLoadMoreListener(this);
        // Gestures stay off until the first successful response enables them.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        sortLayout.showFiltrateIndicator();
        sortLayout.setSortListener(this);

        // The first load shows the page loading view. Its response replaces that view with the
        // list or the empty state.
        loadProductList(MODE_FIRST_LOAD);
        showLoading();
    }
}
