/*
 * Lists finished orders that still await a comment, in pages of 15, with pull-to-refresh and
 * load-more. Each resume reloads page 1 through loadOrders, which moves the shared page counter
 * and restores it when a request fails. Row clicks from the adapter arrive in onItemClick, keyed
 * by the clicked element's view id. The review button opens InputCommentActivity with the order's
 * details. The status text asks for confirmation, then sends a delete request whose success
 * triggers a refresh.
 */
package com.bradetix.mall.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.order.activity.InputCommentActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.common.HttpClientHelper;
import app.order.adapter.FinishedOrderAdapter;
import app.view.binding.ViewId;
import app.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class NotCommentFragment extends BaseFragment implements OnRefreshLoadMoreListener, OnItemClickListener<JSONObject> {
    @ViewId(R.id.refresh_layout) public SmartRefreshLayout refreshLayout;
    public int page;
    public FinishedOrderAdapter adapter = null;

    @Override
    public void onItemClick(JSONObject element, int elementId) {
        // The second argument is a view id, not a row position; ids other than the two below are
        // ignored.
        switch (elementId) {
            case R.id.reviewButton:
                openCommentActivity(element);
                break;
            case R.id.statusText:
                confirmDelete(element);
                break;
        }
    }

    public final void openCommentActivity(JSONObject order) {
        Intent intent = new Intent(context, InputCommentActivity.class);
        // The comment screen receives the order id as an int and, under "data", the order's
        // buyDetail array serialised as UTF-8 JSON bytes.
        intent.putExtra("orderId", order.getInt("id"));
        byte [] data = order.getJSONArray("buyDetail").toString().getBytes(StandardCharsets.UTF_8);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    public final void confirmDelete(final JSONObject order) {
        // The alert is created once and reused. Each call replaces its message and confirm
        // listener, so a confirm acts on the order from the latest call.
        if(alert == null) {
            alert = new Alert();
        }
        alert.setMessage("您确定删除吗？");
        alert.setConfirmListener(new Alert.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The loading dialog is reused the same way and is created only on the first
                // confirmed delete.
                if(loading == null) {
                    loading = new Loading(context);
                }
                loading.setMessage("删除中...");
                loading.show();
                Map<String, Object> data = new HashMap<>();
                // The request body holds status -1 and the order's id.
                data.put("status", -1);
                data.put("id", order.getInt("id"));
                HttpClientHelper.newInstance(context, true).post("https://api.example/shop/app/order/updateOrderState", data, new HttpClientHelper.ResponseCallback() {
                    @Override
                    public void onResult(RestResponse response) {
                        // Loading is dismissed before either outcome is handled, so it never stays
                        // up after a reply.
                        loading.dismiss();
                        if(response.isSuccess()) {
                            // autoRefresh leads to onRefresh, which reloads page 1 from the
                            // server.
                            refreshLayout.autoRefresh(); // 删除成功后执行刷新
                        } else {
                            Alert dialog = new Alert();
                            dialog.setModel(Alert.Model.Error);
                            dialog.setMessage(response.msg);
                            dialog.showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        });
        alert.showDialog(getChildFragmentManager());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadOrders("REFRESH");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadOrders("MORE");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_layout_with_refresh_list_view, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the comment screen fetches page 1 again.
        loadOrders("努力加载中...");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view, R.id.refresh_layout);
        setupRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        ListView lv = view.findViewById(R.id.container);
        adapter = new FinishedOrderAdapter(context);
        adapter.setItemClickListener(this);
        lv.setAdapter(adapter);
        refreshLayout.setEnableRefresh(false); // 初始化关闭下拉刷新
        refreshLayout.setEnableLoadMore(false); // 初始化关闭上拉更多
        // The loading state stays until the first response shows content, the empty message or an
        // error.
        showLoading();
    }

    public final void loadOrders(final String type) {
        // Kept so that a failed refresh can restore the counter.
        final int previousPage = page;
        if(type.equals("MORE")) {
            page++;
        } else {
            // The initial-load key and "REFRESH" both start again from page 1.
            page = 1;
        }
        // The size of 15 here must match the 15 checked below when deciding whether more pages
        // exist.
        String url = "https://api.example/shop/app/userOrder/list?state=4&current="+page+"&size=15";
        HttpClientHelper.newInstance(this.context, true).get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if(response.isSuccess()) {
                    JSONArray orders = JSONArray.parse(response.data);
                    switch (type) {
                        case "努力加载中...": // 数据初始化
                            if (orders.isEmpty()) {
                                showError(0, "目前没有相关订单哦", "去首页逛逛吧");
                            } else {
                                // Pull-down refresh turns on only after a non-empty first page,
                                // having been off since onViewCreated.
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
                    // For example, 15 rows keep load-more enabled, while 7 rows mark the last page
                    // and disable it.
                    if (orders.size() < 15) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }
                } else {
                    switch (type) {
                        case "努力加载中...": // 数据初始化
                            // A failed first load shows the error view with the server's message
                            // instead of the list.
                            showError(0, "网络请求失败", response.msg);
                            break;
                        case "REFRESH":
                            // A failed refresh puts the page back to its value before the call,
                            // e.g. 3 after it had been reset to 1.
                            page = previousPage;
                            refreshLayout.finishRefresh();
                            break;
                        case "MORE":
                            refreshLayout.finishLoadMore();
                            // A failed load-more undoes its increment, taking 4 back to 3.
                            --page;
                            break;
                    }
                }
            }
        });
    }
}
