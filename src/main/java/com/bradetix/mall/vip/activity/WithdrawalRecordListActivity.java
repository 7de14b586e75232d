/*
 * Shows the user's withdrawal records as a list paged 15 at a time, with pull-to-refresh and
 * load-more. A single method, loadRecords, handles the initial load, a refresh and a load-more,
 * and tells them apart by a mode string. The shared page counter is moved before each request and
 * moved back if the request fails. Load-more stays enabled only while the last page that arrived
 * was full.
 */
package com.bradetix.mall.vip.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.RestResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.common.HttpClientHelper;
import app.view.binding.ViewId;
import app.vip.adapter.RecordAdapter;

@SuppressLint("NonConstantResourceId")
public class WithdrawalRecordListActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    @ViewId(R.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;

    public RecordAdapter adapter = null;
    /**
     * The last page requested, counting from 1; it starts at 0, so the first load sets it to 1.
     */
    public int page;

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setBackTitle("提现收益");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        setContentView(R.layout.activity_withdrawal_record_list);
        findViews(R.id.refresh_layout);
        setupRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        RecyclerView listContainer = findViewById(R.id.list_container);
        adapter = new RecordAdapter(context);
        listContainer.setAdapter(adapter);

        showLoading();
        // This string serves as the initial-load mode key and is matched exactly by the switch
        // cases in loadRecords, so the two must stay identical.
        loadRecords("努力加载中...");
    }

    // 刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadRecords("REFRESH");
    }

    // 加载更多
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadRecords("MORE");
    }

    public final void loadRecords(String mode) {
        // Saved so that a failed refresh can put back the page it replaced.
        final int previousPage = page;
        // MORE moves to the next page and any other mode restarts at page 1. Example: after pages
        // 1 and 2 have loaded, page is 2; MORE requests page 3, and if that fails page goes back
        // to 2.
        if (mode.equals("MORE")) {
            page ++;
        } else {
            page = 1;
        }

        String url = "https://api.example/shop/app/commission/tiQuJilu?current=" + page + "&size=15";

        HttpClientHelper client = HttpClientHelper.newInstance(context,true);
        client.get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (!response.isSuccess()) {
                    // Each failing mode undoes its own page change and stops its own indicator; a
                    // failed initial load shows an error view and keeps page at 1.
                    switch (mode) {
                        case "REFRESH":
                            page = previousPage;
                            refreshLayout.finishRefresh();
                            break;
                        case "MORE":
                            page --;
                            refreshLayout.finishLoadMore();
                            break;
                        case "努力加载中...":
                            showError(0, response.msg, null);
                            break;
                    }
                    return;
                }

                JSONArray array = JSONArray.parse(response.data);
                int size = array.size();
                switch (mode) {
                    case "REFRESH":
                        adapter.setItems(array, true);
                        refreshLayout.finishRefresh();
                        adapter.notifyDataSetChanged();
                        break;
                    case "MORE":
                        adapter.setItems(array, false);
                        refreshLayout.finishLoadMore();
                        adapter.notifyDataSetChanged();
                        break;
                    case "努力加载中...":
                        // An empty first page shows a "no records" message instead of an empty
                        // list.
                        if (size == 0) {
                            showError(0, "您没有提现记录哦", null);
                        } else {
                            adapter.setItems(array, true);
                            adapter.notifyDataSetChanged();
                            showContent();
                        }
                        break;
                }
                // A page with fewer than 15 rows is taken as the last one. For example, 15 rows
                // keep load-more on and 7 turn it off. This runs only after a success, so a failed
                // request leaves the previous setting.
                refreshLayout.setEnableLoadMore(size >= 15);
            }
        });
    }
}
