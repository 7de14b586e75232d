/*
 * Shows the user's orders for one order state as a paged list, with pull-to-refresh and load-more.
 * onResume starts the first load once, and the refresh layout's callbacks start later loads. Each
 * load goes through loadOrders, which sets the page number, requests 15 orders, and passes the
 * response to handleResult. handleResult fills the adapter and sets which gestures are enabled.
 * The page counter is shared by all three load kinds and is rolled back when a request fails.
 */
package com.bradetix.mall.fregments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.core.app.utils.ApiClient;
import base.core.app.utils.JsonUtils;

import com.bradetix.mall.adapters.OrderListAdapter;
import com.bradetix.mall.entities.Result;
import com.bradetix.mall.widgets.BodyLayout;
import com.huawei.updatesdk.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;

public class OrderListFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    public OrderListAdapter adapter = null;
    public int orderState;
    public int page;

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    /**
     * Handles one response according to the action that started it. On success, an initial load
     * with no rows only shows the empty message; the break still reaches the notify and the
     * load-more check below, and with 0 rows load-more stays off. A full page of 15 rows turns
     * load-more on, so a list of exactly 15 orders allows one more load that comes back empty.
     */
    private void handleResult(String action, Result result) {
        if (result.isSuccessful()) {
            JSONArray array = JsonUtils.parseArray(result.data);
            switch (action) {
                case "努力加载中...":
                    if (array.length() == 0) {
                        bodyLayout.setLoadError("目前没有相关订单哦");
                        break;
                    }
                    // Pull-to-refresh is turned on only after a first load that returns data, so
                    // an empty or failed first screen cannot be refreshed.
                    refreshLayout.setEnableRefresh(true);
                    adapter.addData(array, true);
                    bodyLayout.showContent();
                    break;
                case "REFRESH":
                    adapter.addData(array, true);
                    refreshLayout.finishRefresh();
                    break;
                case "MORE":
                    adapter.addData(array, false);
                    refreshLayout.finishLoadMore();
                    break;
            }
            adapter.notifyDataSetChanged();
            refreshLayout.setEnableLoadMore(array.length() >= 15);
        } else {
            switch (action) {
                case "努力加载中...":
                    bodyLayout.setLoadError(result.msg);
                    break;
                case "REFRESH":
                    refreshLayout.finishRefresh();
                    break;
                case "MORE":
                    refreshLayout.finishLoadMore();
                    // A failed load-more undoes the increment from loadOrders: page 3 becomes 4
                    // for the request and goes back to 3 here.
                    page--;
                    break;
            }
        }
    }

    /**
     * The action decides the page: "MORE" moves one page ahead, and any other action starts again
     * from page 1. A failed refresh puts back the page held before the call. For example, if page
     * 3 was loaded and a refresh fails, page returns to 3 rather than staying at 1.
     */
    public final void loadOrders(String action) {
        final int previousPage = page;
        if (action.equals("MORE")) {
            page++;
        } else {
            page = 1;
        }

        // The page size of 15 must match the threshold in handleResult that decides whether more
        // pages may exist.
        String path = "/shop/app/userOrder/list?" +
            "state=" + orderState +
            "&current=" + page +
            "&size=15";
        ApiClient.with(context).request(path)
            .enqueue(result -> {
                if (!result.isSuccessful() && action.equals("REFRESH")) page = previousPage;
                handleResult(action, result);
            });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131427470, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        firstLoad = true;
        // The inflated root is the body layout that switches between loading, error and content
        // views.
        bodyLayout = (BodyLayout) view;
        refreshLayout = view.findViewById(R.id.content_layout);
        initRefreshLayout();

        RecyclerView recyclerView = view.findViewById(2131231036);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OrderListAdapter(context);
        adapter.setFragment(this);
        recyclerView.setAdapter(adapter);

        // Both gestures start disabled. The first response decides whether they are turned on.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        bodyLayout.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstLoad is set in onViewCreated, so the initial request runs on the first resume after
        // each view creation, not on every resume.
        if (firstLoad) {
            firstLoad = false;
            loadOrders("努力加载中...");
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadOrders("REFRESH");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadOrders("MORE");
    }
}
