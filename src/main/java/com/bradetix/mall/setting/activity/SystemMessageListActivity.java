/*
 * Shows a paged list of system messages fetched from the push list endpoint, fifteen per page. One
 * loader serves three modes: the first load behind the loading view, pull-to-refresh, and
 * load-more. The mode decides whether items replace or extend the adapter, which refresh animation
 * ends, and how a failure is shown. The page field holds the last requested page and is moved back
 * when a refresh or load-more request fails.
 */
package com.bradetix.mall.setting.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.RestResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.common.HttpClientHelper;
import app.coupon.adapter.ItemListAdapter;
import app.model.json.TimedItem;
import app.view.binding.ViewId;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageListActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    @ViewId(R.id.data_list)
    public RecyclerView recyclerView;
    @ViewId(R.id.swipe_refresh)
    public SmartRefreshLayout refreshLayout;
    public ItemListAdapter messageAdapter;
    public int page;


    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.top_bar);
        titleBar.setBackTitle("消息列表");
    }

    /**
     * Returns an empty list when the JSON parses to null or parsing throws, so callers can take
     * its size without a null check.
     */
    public final List<TimedItem> parseMessageList(String json) {
        try {
            List<TimedItem> data = new Gson().fromJson(json, new TypeToken<List<TimedItem>>() {
            }.getType());
            if (data != null) {
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public final void loadMessages(final String mode) {
        // Saved so a failed refresh can restore the page it replaced; for example, at page 3 a
        // refresh sets page to 1, and a failure puts it back to 3.
        final int previousPage = page;
        // Any mode other than MORE restarts at page 1, including the initial load.
        if (mode.equals("MORE")) {
            page++;
        } else {
            page = 1;
        }
        String url = "https://mall-api.example/shop/open/push/list";
        url += "?current=" + page;
        // The page size of 15 must match the threshold passed to setEnableLoadMore() below.
        url += "&size=15";
        HttpClientHelper httpClient = HttpClientHelper.newInstance(context, true);
        httpClient.get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (response.isSuccess()) {
                    List<TimedItem> data = parseMessageList(response.data);
                    int size = data.size();
                    // The initial load uses the loading label text as its mode string, so that
                    // case must match the exact text passed from onCreate.
                    switch (mode) {
                        case "MORE":
                            messageAdapter.updateItems(data, false);
                            refreshLayout.finishLoadMore();
                            messageAdapter.refresh();
                            break;
                        case "REFRESH":
                            messageAdapter.updateItems(data, true);
                            refreshLayout.finishRefresh();
                            messageAdapter.refresh();
                            break;
                        case "努力加载中...":
                            // An empty first page shows the no-messages error view instead of the
                            // list.
                            if (size == 0) {
                                showError(0, "暂无最新消息", null);
                            } else {
                                messageAdapter.updateItems(data, true);
                                messageAdapter.refresh();
                                showContent();
                            }
                            break;
                    }
                    // Runs for every successful mode: a full page keeps load-more on and a short
                    // one turns it off, so 15 items enable it and 7 disable it.
                    refreshLayout.setEnableLoadMore(size >= 15);
                } else {
                    switch (mode) {
                        case "MORE":
                            // Undoes the increment, so a failed load-more from page 3 to 4 leaves
                            // page at 3, and the next attempt asks for page 4 again.
                            page--;
                            refreshLayout.finishLoadMore();
                            break;
                        case "REFRESH":
                            page = previousPage;
                            refreshLayout.finishRefresh();
                            break;
                        case "努力加载中...":
                            // A failed first load leaves page at 1 and shows the error image with
                            // the server's message.
                            showError(R.drawable.img_load_failed, response.msg, null);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadMessages("REFRESH");
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMessages("MORE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_mes_list);
        findViews(R.id.swipe_refresh); // 刷新
        setupRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        this.messageAdapter = new ItemListAdapter(context);
        recyclerView.setAdapter(messageAdapter);
        // The loading view stays until the initial-load callback replaces it with the list or an
        // error view.
        showLoading();
        loadMessages("努力加载中...");
    }

}
