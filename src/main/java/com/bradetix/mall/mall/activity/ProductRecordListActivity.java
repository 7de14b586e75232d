/*
 * Shows the user's collected products as a paged vertical list, loaded from a default endpoint or
 * from an intent-supplied URL on the same https host. onCreate builds the RecyclerView and its
 * adapter before the first loadRecords call, because the callback writes results into that
 * adapter. loadRecords handles the initial load, pull-to-refresh and load-more by action string.
 * It moves the page before the request and restores it on failure.
 */
package com.bradetix.mall.mall.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.RestResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.common.HttpClientHelper;
import app.mall.core.shop.adapter.ProductGridAdapter;
import app.view.binding.ViewId;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class ProductRecordListActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    /**
     * The fallback endpoint, whose host is also the reference that isApiUrl checks supplied URLs
     * against.
     */
    private static final String DEFAULT_URL = "https://api.example/shop/open/reducedPriceRemind/v1/listUserCollect";

    @ViewId(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @ViewId(R.id.productListView)
    public RecyclerView recyclerView;

    public int page;
    public ProductGridAdapter adapter = null;
    /**
     * Expected without a query string, because loadRecords appends its own query starting with
     * '?'.
     */
    public String url;

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // Only a null title falls back to the default; an empty string is shown as it is.
        titleBar.setBackTitle(title == null ? "我的收藏" : title);
        url = intent.getStringExtra("url");
        // A missing, empty or off-host URL is replaced by DEFAULT_URL.
        if (url == null || url.isEmpty() || !isApiUrl(url)) {
            url = DEFAULT_URL;
        }
    }

    /**
     * True only for https URLs whose host matches DEFAULT_URL's host, ignoring case. For example,
     * an http URL on that host fails, and so does an https URL on another host.
     */
    private static boolean isApiUrl(String value) {
        Uri candidate = Uri.parse(value);
        String host = Uri.parse(DEFAULT_URL).getHost();
        return "https".equalsIgnoreCase(candidate.getScheme())
                && host != null && host.equalsIgnoreCase(candidate.getHost());
    }

    public final void loadRecords(final String action) {
        // Kept so a failed refresh can restore the page number it replaced.
        final int previousPage = page;
        switch (action) {
            case "REFRESH":
                page = 1;
                break;
            case "MORE":
                page++;
                break;
            // The initial-load action lands here and, like refresh, starts again at page 1.
            default:
                page = 1;
                break;
        }

        // The page size of 15 here must match the size check below that turns on load-more.
        String requestUrl = url + "?current=" + page + "&size=15&type=2";
        HttpClientHelper.newInstance(context, true).get(requestUrl, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (!response.isSuccess()) {
                    switch (action) {
                        // initial load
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
                    }
                    return;
                }

                JSONArray array = JSONArray.parse(response.data);
                int size = array.size();
                switch (action) {
                    case "努力加载中...":
                        // An empty first page shows the no-favourites message instead of the list.
                        if (size == 0) {
                            showError(0, "您还没有收藏任何商品哦", null);
                            break;
                        }
                        adapter.setItems(array, true);
                        adapter.notifyDataSetChanged();
                        showContent();
                        break;
                    case "REFRESH":
                        refreshLayout.finishRefresh();
                        adapter.setItems(array, true);
                        adapter.notifyDataSetChanged();
                        break;
                    case "MORE":
                        refreshLayout.finishLoadMore();
                        // Load-more is the only action that passes false to setItems; the others
                        // pass true.
                        adapter.setItems(array, false);
                        adapter.notifyDataSetChanged();
                        break;
                }
                // A full page of 15 keeps load-more on; a shorter page, say 7 items, means there
                // is nothing further to fetch.
                refreshLayout.setEnableLoadMore(size >= 15);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadRecords("REFRESH");
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadRecords("MORE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_record_list);
        findViews(R.id.refreshLayout);
        setupRefreshLayout(refreshLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProductGridAdapter(context);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        showLoading();
        loadRecords("努力加载中...");
    }
}
