/*
 * Shows the after-sale orders in a pull-to-refresh list, fetched 15 records per page. loadData is
 * the only fetch path, and its mode string picks one of three behaviours. The first-load mode
 * shows a full-screen loading state and then either the list or an error. REFRESH reloads from
 * page 1, and MORE fetches the next page. pageNo is the shared cursor: each mode moves it before
 * the request is sent and rolls it back on failure. onResume runs the first load again when
 * GlobalState.enabled is true.
 */
package com.bradetix.mall.order.activity;

import android.os.Bundle;
import android.view.View;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.MListView;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.RestResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.view.binding.ViewId;
import app.config.GlobalState;
import app.listener.DebouncedClickListener;
import app.common.HttpClientHelper;
import app.common.ToastUtil;
import app.order.adapter.AfterSaleAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 售后订单列表
 */
public class AfterSaleListActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    @ViewId(R.id.refresh)
    public SmartRefreshLayout refreshLayout;

    public AfterSaleAdapter adapter;
    /**
     * Current 1-based page; it is changed before the request so the URL carries the target page.
     */
    public int pageNo;

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        // The right action only shows a toast; no search request is made.
        titleBar.setBackTitleAndRightAction("退款/售后", new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ToastUtil.showToast(context, "搜索售后订单");
            }
        });
    }

    /**
     * mode is "MORE", "REFRESH" or the loading text "努力加载中...", which serves as the first-load
     * key; any other string resets pageNo to 1, but only the load-more toggle reacts to its
     * result.
     */
    public final void loadData(String mode) {
        // Kept so a failed refresh can put back the page the list had reached, e.g. 3 goes to 1
        // for the request, then back to 3 on failure.
        final int previousPage = pageNo;
        if (mode.equals("MORE")) {
            pageNo += 1;
        } else {
            pageNo = 1;
        }

        // Example: the first MORE after the initial load requests current=2&size=15.
        String url = "https://api.example/shop/open/serve/list?current=" + pageNo + "&size=15";
        HttpClientHelper.newInstance(context, true).get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse resp) {
                if (!resp.isSuccess()) {
                    switch (mode) {
                        case "MORE":
                            // Undoes the increment so the next load-more asks for the same page
                            // again.
                            pageNo --;
                            refreshLayout.finishLoadMore();
                            break;
                        case "REFRESH":
                            pageNo = previousPage;
                            refreshLayout.finishRefresh();
                            break;
                        case "努力加载中...":
                            // Only the first load swaps the screen for an error view; refresh and
                            // load-more failures just stop their spinner and keep the rows already
                            // shown.
                            showError(0, resp.msg, null);
                            break;
                    }
                    return;
                }

                JSONArray array = JSONArray.parse(resp.data);
                switch (mode) {
                    case "MORE":
                        adapter.setItems(array, false);
                        refreshLayout.finishLoadMore();
                        adapter.refresh();
                        break;
                    case "REFRESH":
                        adapter.setItems(array, true);
                        refreshLayout.finishRefresh();
                        adapter.refresh();
                        break;
                    case "努力加载中...":
                        // An empty first page shows the empty-state message instead of the list,
                        // and showContent is skipped.
                        if (array.size() == 0) {
                            showError(0, "目前还没有售后的订单哦", null);
                            break;
                        }
                        adapter.setItems(array, true);
                        adapter.refresh();
                        showContent();
                        break;
                }
                // Runs after every successful mode: a full page of 15 rows keeps load-more on,
                // while 7 or 0 rows turns it off, since a short page means the end was reached.
                refreshLayout.setEnableLoadMore(array.size() < 15 ? false : true);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData("REFRESH");
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadData("MORE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        setupRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        findViews(R.id.refresh);

        MListView listView = findViewById(R.id.contents_list);
        adapter = new AfterSaleAdapter(context);
        listView.setAdapter(adapter);

        // 为 true 时在 onResume 中重新加载列表
        GlobalState.enabled = false;

        showLoading();
        loadData("努力加载中...");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before reloading, so one set causes exactly one reload.
        if (GlobalState.enabled == true) {
            GlobalState.enabled = false;
            loadData("努力加载中...");
        }
    }
}
