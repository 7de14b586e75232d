/*
 * Shows the user's already-written comments in a paged list with pull-to-refresh and load-more.
 * The first resume triggers one initial load, and after that pull-down and pull-up call
 * loadComments with "REFRESH" or "MORE". loadComments moves the shared page counter before each
 * request and moves it back if the request fails. Each successful response decides whether
 * load-more stays enabled. The adapter is created in onViewCreated, so a load must not finish
 * before that.
 */
package com.bradetix.mall.order.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.common.HttpClientHelper;
import app.order.adapter.CommentAdapter;
import app.view.binding.ViewId;
import app.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class AlreadyCommentFragment extends BaseFragment implements OnRefreshLoadMoreListener, OnItemClickListener<JSONObject> {
    @ViewId(R.id.refresh_layout) public SmartRefreshLayout refreshLayout;
    /**
     * The page last requested, starting at 1; only loadComments changes it.
     */
    public int page;
    public CommentAdapter adapter = null;

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadComments("REFRESH");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadComments("MORE");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_layout_with_refresh_list_view, container, false);
    }

    @Override
    public void onItemClick(JSONObject element, int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The loaded flag limits the initial load to the first resume, not every time the fragment
        // comes back into view.
        if(!loaded) {
            loaded = true;
            // This loading text also serves as the key for the initial-load branch inside
            // loadComments.
            loadComments("努力加载中...");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view, R.id.refresh_layout);
        setupRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        ListView listView = view.findViewById(R.id.container);
        adapter = new CommentAdapter(context);
        listView.setAdapter(adapter);
        // The loading state stays until the first response replaces it with content or an error.
        showLoading();
    }

    public final void loadComments(final String type) {
        // Saved so that a failed refresh can put the counter back.
        final int previousPage = page;
        // Any type other than "MORE", including the initial-load key, restarts from page 1.
        if(type.equals("MORE")) {
            page++;
        } else {
            page = 1;
        }
        // The size of 15 here must match the 15 checked below when deciding whether more pages
        // exist.
        String url = "https://api.example/shop/app/comment/list?current="+page+"&size=15";
        HttpClientHelper.newInstance(context, true).get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if(response.isSuccess()) {
                    JSONArray orders = JSONArray.parse(response.data);
                    switch (type) {
                        case "努力加载中...": // 数据初始化
                            // An empty first page shows the empty-state message instead of the
                            // list.
                            if (orders.isEmpty()) {
                                showError(0, "目前没有相关订单哦", "去首页逛逛吧");
                            } else {
                                refreshLayout.setEnableRefresh(true);
                                adapter.setItems(orders, true);
                                showContent();
                            }
                            break;
                        case "REFRESH":
                            adapter.setItems(orders, true);
                            refreshLayout.finishRefresh();
                            break;
                        case "MORE":
                            adapter.setItems(orders, false);
                            refreshLayout.finishLoadMore();
                            break;
                    }
                    adapter.notifyDataSetChanged();
                    // A page shorter than 15 is treated as the last one. For example, 15 rows keep
                    // load-more on, and 7 rows turn it off.
                    if (orders.size() < 15) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }
                } else {
                    switch (type) {
                        case "努力加载中...": // 数据初始化
                            showError(0, "网络请求失败", response.msg);
                            break;
                        case "REFRESH":
                            // Restores the page held before the call, e.g. 3 after it had been
                            // reset to 1.
                            page = previousPage;
                            refreshLayout.finishRefresh();
                            break;
                        case "MORE":
                            refreshLayout.finishLoadMore();
                            // Undoes the increment made before the request: a page 3 that became 4
                            // falls back to 3.
                            --page;
                            break;
                    }
                }
            }
        });
    }
}
