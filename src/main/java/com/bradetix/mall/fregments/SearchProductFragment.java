/*
 * Shows keyword search results from the hosting SearchActivity in a two-column staggered grid,
 * fetched 16 at a time. Every fetch goes through loadProducts, and its opt string picks the
 * behaviour. "SORT" comes from a sort change or a pending search on resume, and reloads page one
 * behind a loading dialog. "REFRESH" reloads page one through pull-to-refresh, and "MORE" appends
 * the next page. currentPage and sortOrder are shared by all three paths and sent with every
 * request, and pull-to-refresh stays off until a "SORT" load succeeds.
 */
package com.bradetix.mall.fregments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.common.core.listeners.OnSortListener;
import app.common.core.utils.JsonUtils;
import app.common.core.utils.UrlEncoder;
import app.common.core.utils.ApiClient;

import com.bradetix.mall.R;
import com.bradetix.mall.activities.SearchActivity;
import com.bradetix.mall.adapters.ProductListAdapter;
import com.bradetix.mall.widgets.ProductSortLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;

/**
 * 搜索商品
 */
public class SearchProductFragment extends BaseFragment implements OnRefreshLoadMoreListener, OnSortListener {

    /**
     * Created in onViewCreated, so it is null until the view exists.
     */
    public ProductListAdapter productAdapter = null;
    /**
     * One-based page last requested; a failed "MORE" or "REFRESH" puts it back to where it was.
     */
    public int currentPage;
    /**
     * Sort code received from ProductSortLayout, sent unchanged as the orderby query parameter.
     */
    public int sortOrder;

    @Override
    public void onSortChanged(int sortOrder) {
        // Stored before reloading so the new request carries it; the reload always restarts at
        // page one.
        this.sortOrder = sortOrder;
        loadProducts("SORT");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_search_product_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflated root itself is cast to SmartRefreshLayout, so this relies on the layout's
        // root element being that type.
        refreshLayout = (SmartRefreshLayout) view;
        initRefreshLayout();
        // Both gestures start disabled; a successful load decides when they turn on.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        RecyclerView productListRecycler = view.findViewById(R.id.base_list_recycler);
        productListRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        productAdapter = new ProductListAdapter(context);
        productListRecycler.setAdapter(productAdapter);
        ProductSortLayout sortView = view.findViewById(R.id.product_sort_layout);
        // Sort changes from this view arrive in onSortChanged.
        sortView.setOnSortListener(this);
    }

    /**
     * Does nothing unless the host is a SearchActivity, because the search keyword is read from
     * it.
     */
    public final void loadProducts(final String opt) {
        // Kept so a failed refresh can restore the page it started from.
        final int previousPage = currentPage;
        FragmentActivity activity = getActivity();
        if (activity instanceof SearchActivity) {
            SearchActivity searchActivity = (SearchActivity) activity;
            int size = 16;
            // Example: on page 3, "MORE" asks for page 4, while "SORT" or "REFRESH" asks for page
            // 1.
            if (opt.equals("MORE")) {
                currentPage += 1;
            } else {
                currentPage = 1;
            }
            if (opt.equals("SORT")) {
                initLoading();
                loading.setMessage("请稍后...");
                loading.showDialog(getChildFragmentManager());
            }
            int state = 2;
            // The keyword is URL-encoded so spaces and non-ASCII text survive the query string.
            String url = "/shop/open/main/productList?state=" + state
                    + "&current=" + currentPage
                    + "&size=" + size
                    + "&search=" + UrlEncoder.encode(searchActivity.keyword)
                    + "&orderby=" + sortOrder;
            ApiClient.with(context)
                    .url(url)
                    .request(result -> {
                        // On failure each opt only closes its own spinner or dialog; the adapter
                        // keeps the items it already had.
                        if (!result.isSuccessful()) {
                            switch (opt) {
                                case "REFRESH":
                                    currentPage = previousPage;
                                    refreshLayout.finishRefresh();
                                    break;
                                case "MORE":
                                    refreshLayout.finishLoadMore();
                                    // Undoes the increment, e.g. 4 back to 3, so the next "MORE"
                                    // asks for the same page again.
                                    currentPage--;
                                    break;
                                case "SORT":
                                    loading.dismiss();
                                    break;
                            }
                            return;
                        }
                        JSONArray array = JsonUtils.toJsonArray(result.data);
                        switch (opt) {
                            case "REFRESH":
                                refreshLayout.finishRefresh();
                                // Passing true replaces the list with page one; "MORE" passes
                                // false to append instead.
                                productAdapter.addItems(array, true);
                                break;
                            case "MORE":
                                refreshLayout.finishLoadMore();
                                productAdapter.addItems(array, false);
                                break;
                            case "SORT":
                                loading.dismiss();
                                productAdapter.addItems(array, true);
                                // Only a successful "SORT" load switches pull-to-refresh on.
                                refreshLayout.setEnableRefresh(true);
                                break;
                        }
                        productAdapter.notifyDataSetChanged();
                        // A full page suggests more may follow: 16 items keep load-more on, 9
                        // items turn it off.
                        refreshLayout.setEnableLoadMore(array.length() >= size);
                    });
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadProducts("REFRESH");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadProducts("MORE");
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if(activity instanceof SearchActivity) {
            SearchActivity searchActivity = (SearchActivity) activity;
            // The flag is cleared before loading so a later resume without a new search does not
            // fetch again.
            if(searchActivity.hasSearched) {
                searchActivity.hasSearched = false;
                loadProducts("SORT");
            }
        }
    }


}
