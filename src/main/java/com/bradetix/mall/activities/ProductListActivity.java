/*
 * Shows a two-column staggered grid of products fetched page by page from a URL passed in the
 * Intent, with an optional sort bar and optional load-more. Every fetch goes through
 * loadProductList with a state string: "SORT", "MORE", "REFRESH" or the loading text from
 * onCreate. That string picks the page number, and the callback hands the same string to
 * handleProductListResult, which stops the matching spinner or dialog and passes the new rows to
 * the adapter. page and sortOrder are fields shared by every request, so the current sort is kept
 * when refreshing or paging.
 */
package com.bradetix.mall.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import lib.core.app.listeners.OnSortListener;
import lib.core.app.utils.JsonUtils;
import lib.core.app.utils.StringUtils;
import lib.core.app.utils.ApiClient;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.ProductListAdapter;
import com.bradetix.mall.entities.Result;
import com.bradetix.mall.widgets.ProductSortLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;

/**
 * 商品列表
 */

public class ProductListActivity extends BaseActivity
        implements OnSortListener, OnRefreshLoadMoreListener {

    /**
     * page is the number of the last page requested, and a failed MORE rolls it back; sortOrder
     * stays 0 until the sort bar reports a choice.
     */
    public ProductListAdapter adapter = null;
    public String baseUrl;
    public int page;
    public int sortOrder;
    public boolean needLoadMore;

    @Override
    public void onSortSelected(int id) {
        // The sort is stored before loading so the URL built in loadProductList picks it up, and
        // the list restarts at page 1.
        sortOrder = id;
        loadProductList("SORT");
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_product_list);

        //设置排序
        ProductSortLayout sortLayout = findViewById(R.id.sli_layout);
        sortLayout.setOnSortListener(this);

        //读取页面参数
        Intent intent = getIntent();
        String name = intent.getStringExtra("title");
        baseUrl = intent.getStringExtra("url");
        boolean needSort = intent.getBooleanExtra("needShowSortLayout", false);
        // needLoadMore defaults to true, so load-more is offered unless the caller turns it off.
        this.needLoadMore = intent.getBooleanExtra("needLoadMore", true);

        //设置标题、刷新布局
        initTitleBar(StringUtils.isEmpty(name) ? "商品列表" : name, true);
        refreshLayout = findViewById(R.id.content_layout);
        initRefreshLayout();
        // Both gestures start disabled: refresh is switched on only after the first load succeeds,
        // and load-more only after a result shows another page may exist.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        sortLayout.setVisibility(needSort ? View.VISIBLE : View.GONE);

        //设置列表
        RecyclerView recyclerView = findViewById(R.id.rv_view);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new ProductListAdapter(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //加载商品列表
        bodyLayout.showLoading();
        // The state string here is the loading text itself, and handleProductListResult matches it
        // by exact text, so the two must stay identical.
        loadProductList("努力加载中...");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadProductList("MORE");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadProductList("REFRESH");
    }


    public final void loadProductList(String loadState) {
        // Captured before the switch changes page, so the callback can restore it if a refresh
        // fails.
        final int previousPage = page;

        // SORT resets to page 1 and shows the blocking dialog, MORE moves one page forward, and
        // every other state (the initial load and REFRESH) resets to page 1.
        switch (loadState) {
            case "SORT": ///排序加载商品列表
                page = 1;
                showLoading();
                loadingDialog.show(getSupportFragmentManager());
                break;

            case "MORE": ///加载更多
                page++;
                break;

            default:
                page = 1;
                break;
        }

        // baseUrl already carries a query string, since parameters are joined with "&". For page 2
        // under sort 3 this gives "...&size=16&current=2&orderby=3".
        String url = baseUrl + "&size=16&current=" + page + "&orderby=" + sortOrder;
        ApiClient.with(context).request(url).enqueue(result -> {
            // Runs before the handler, so a failed refresh leaves page as it was before the
            // request.
            if (!result.isSuccessful() && loadState.equals("REFRESH")) page = previousPage;
            handleProductListResult(loadState, result);
        });
    }

    private void handleProductListResult(String loadState, Result result) {
        // On failure each state ends only its own indicator, and the adapter keeps its current
        // rows.
        if (!result.isSuccessful()) {
            switch (loadState) {
                case "努力加载中...":
                    bodyLayout.setLoadError(result.msg);
                    break;
                case "MORE":
                    refreshLayout.finishLoadMore();
                    // Undoes the increment from loadProductList so the next load-more asks for the
                    // same page again; for example, page 2 becomes 3, the request fails, and page
                    // returns to 2.
                    page--;
                    break;
                case "REFRESH":
                    refreshLayout.finishRefresh();
                    break;
                case "SORT":
                    loadingDialog.dismiss();
                    break;
            }
            return;
        }

        JSONArray array = JsonUtils.toJsonArray(result.data);
        switch (loadState) {
            case "努力加载中...":
                refreshLayout.setEnableRefresh(true);
                // The second setData argument is true for every first-page load and false only for
                // MORE, where the new page follows the rows already shown.
                adapter.setData(array, true);
                bodyLayout.showContent();
                break;
            case "MORE":
                refreshLayout.finishLoadMore();
                adapter.setData(array, false);
                break;
            case "REFRESH":
                refreshLayout.finishRefresh();
                adapter.setData(array, true);
                break;
            case "SORT":
                loadingDialog.dismiss();
                adapter.setData(array, true);
                break;
        }
        adapter.notifyDataSetChanged();

        // A full page of 16 rows means more may follow, so load-more stays on; 16 rows enable it,
        // and 9 rows disable it as the last page.
        if (needLoadMore) {
            int length = array.length();
            refreshLayout.setEnableLoadMore(length >= 16);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
    }
}
