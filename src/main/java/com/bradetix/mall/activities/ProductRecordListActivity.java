/*
 * Lists records from a URL given in the Intent in a vertical list, 15 per page, with
 * pull-to-refresh and load-more. setupTitle reads that URL and the title, and loadProductRecords
 * depends on url having been set there. loadProductRecords picks the page from its tip string and
 * fires the request, and handleProductRecordResult uses the same tip to stop the matching
 * indicator and pass the rows to the adapter.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.core.app.utils.JsonUtils;
import lib.core.app.utils.ViewId;
import lib.core.app.utils.ApiClient;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.ProductRecordListAdapter;
import com.bradetix.mall.entities.Result;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;

/**
 * 闲置商品
 */

@SuppressLint("NonConstantResourceId")
public class ProductRecordListActivity extends
        DeprecatedBaseActivity implements OnRefreshLoadMoreListener {

    @ViewId(R.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;

    /**
     * The base address for requests; the query string is appended to it in loadProductRecords.
     */
    public String url = null;
    public int page;
    public ProductRecordListAdapter adapter;


    @Override
    public void setupTitle() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        titleBar.setTitle(intent.getStringExtra("title"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_record_list);

        //设置刷新
        refreshLayout.setOnRefreshLoadMoreListener(this);
        setupRefreshLayout(refreshLayout);

        //列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        RecyclerView recyclerView = findViewById(R.id.rv_view);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProductRecordListAdapter(context);
        recyclerView.setAdapter(adapter);

        //加载列表
        showLoadWaitView();
        loadProductRecords("努力加载中...");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadProductRecords("MORE");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadProductRecords("REFRESH");
    }

    public final void loadProductRecords(String tip) {
        // Kept so a failed refresh can restore the page number in the callback.
        final int previousPage = page;
        if (tip.equals("MORE")) {
            page++;
        } else {
            page = 1;
        }
        // The query starts with "?", so url must not already carry one; page 3 gives
        // "...?current=3&size=15&type=2".
        String requestUrl = url + "?current=" + page + "&size=15&type=2";
        ApiClient.with(context).request(requestUrl)
                .enqueue(result -> {
                    if (!result.isSuccessful() && tip.equals("REFRESH")) page = previousPage;
                    handleProductRecordResult(tip, result);
                });
    }

    private void handleProductRecordResult(String tip, Result result) {
        if (!result.isSuccessful()) {
            switch (tip) {
                case "努力加载中...":
                    showLoadError(result.msg);
                    break;
                case "REFRESH":
                    refreshLayout.finishRefresh();
                    break;
                case "MORE":
                    // Undoes the page++ from loadProductRecords so the next load-more retries the
                    // same page.
                    page--;
                    refreshLayout.finishLoadMore();
                    break;
            }
            return;
        }

        JSONArray array = JsonUtils.toJsonArray(result.data);
        int length = array.length();
        switch (tip) {
            case "努力加载中...":
                // An empty first page shows an error message instead of an empty list and never
                // passes data to the adapter.
                if (length == 0) {
                    showLoadError("无数据");
                    break;
                }
                adapter.setData(array, true);
                adapter.notifyDataSetChanged();
                showContent();
                break;

            case "REFRESH":
                refreshLayout.finishRefresh();
                adapter.setData(array, true);
                adapter.notifyDataSetChanged();
                break;

            case "MORE":
                refreshLayout.finishLoadMore();
                // false is used only for MORE; the first load and refresh pass true.
                adapter.setData(array, false);
                adapter.notifyDataSetChanged();
                break;
        }
        // Runs for every successful result, including an empty first page; fewer than 15 rows
        // means the last page was reached, so load-more is switched off.
        refreshLayout.setEnableLoadMore(length >= 15);
    }
}
