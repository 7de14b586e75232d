/*
 * Shows the user's withdrawal records 15 at a time in a pull-to-refresh list. loadPage sets the
 * page number and requests that page. onListLoaded then routes the result by the type string: the
 * first load, "MORE" or "REFRESH". page is the shared state. It is bumped for "MORE" and reset to
 * 1 otherwise, then rolled back when a "MORE" or "REFRESH" request fails, so the next load-more
 * asks for the correct page.
 */
package com.bradetix.mall.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mall.core.utils.ApiClient;
import app.mall.core.utils.JsonUtils;

import com.bradetix.mall.adapters.WithdrawalRecordListAdapter;
import com.bradetix.mall.entities.Result;
import com.huawei.updatesdk.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;

public class WithdrawalRecordListActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    /**
     * One-based number of the last page requested.
     */
    public int page;
    public WithdrawalRecordListAdapter adapter = null;

    /**
     * The first-load type matches the loading text passed from onCreate. An empty first page shows
     * a no-records message instead of the list. "MORE" appends rows, while the first load and
     * "REFRESH" replace them.
     */
    private void onListLoaded(String type, Result result) {
        if (result.isSuccessful()) {
            JSONArray jsonArray = JsonUtils.toJsonArray(result.data);
            int total = jsonArray.length();
            switch (type) {
                case "努力加载中...":
                    if (0 == total) {
                        bodyLayout.setLoadError("您没有提现记录哦");
                    } else {
                        adapter.addItems(jsonArray, true);
                        adapter.notifyDataSetChanged();
                        bodyLayout.showContent();
                    }
                    break;
                case "MORE":
                    adapter.addItems(jsonArray, false);
                    refreshLayout.finishLoadMore();
                    adapter.notifyDataSetChanged();
                    break;
                case "REFRESH":
                    adapter.addItems(jsonArray, true);
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;
            }
            // Load-more stays enabled only after a full page of 15. A shorter page is taken as the
            // last one, so an empty first page also leaves it off.
            refreshLayout.setEnableLoadMore(total >= 15);

        } else {
            switch (type) {
                case "努力加载中...":
                    bodyLayout.setLoadError(result.msg);
                    break;
                case "MORE":
                    // Undoes the increment from loadPage so a retry asks for the same page again.
                    page--;
                    refreshLayout.finishLoadMore();
                    break;
                case "REFRESH":
                    refreshLayout.finishRefresh();
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427535);
        initTitleBar("提现记录", true);
        // Assigns the inherited refreshLayout before initRefreshLayout uses it.
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.content_layout);
        initRefreshLayout();

        RecyclerView recyclerView = findViewById(2131231036);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WithdrawalRecordListAdapter(context);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        bodyLayout.showLoadWaitView();
        // The loading text doubles as the type key that onListLoaded matches for the first load.
        loadPage("努力加载中...");
    }

    // the first load is keyed by its loading text, paging by "MORE" and "REFRESH"
    public final void loadPage(String type) {
        // Captured so a failed refresh can undo the reset to 1. For example, at page 3 a failed
        // refresh restores 3, so the next load-more asks for 4 instead of 2.
        final int previousPage = page;
        if (type.equals("MORE")) {
            page++;
        } else {
            page = 1;
        }
        // The size of 15 must match the full-page test in onListLoaded.
        String url = "/shop/app/commission/tiQuJilu?current=" + page + "&size=15";
        ApiClient.with(context).url(url).onResult(result -> {
            if (!result.isSuccessful() && type.equals("REFRESH")) page = previousPage;
            onListLoaded(type, result);
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadPage("MORE");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadPage("REFRESH");
    }
}
