/*
 * Shows a paged list of the user's orders for one status code and runs the actions offered on each
 * order row. loadOrders fetches 15 orders per page, and its action string decides whether the
 * result replaces the list, appends to it, or drives the first-load empty or error view; onResume,
 * pull-to-refresh and load-more all go through it. Row button taps arrive in onItemClick, which
 * dispatches to the pay, comment, delete, confirm-receipt and buy-again flows. Those flows share
 * the fragment's loading and alert dialogs, post to the server, and then refresh the list, patch
 * the order in place, or close the activity stack and switch the main pager.
 */
package com.bradetix.mall.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.App;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.enums.PayWay;
import com.bradetix.mall.mall.activity.PaySuccessActivity;
import com.bradetix.mall.mall.dialog.PayMenu;
import com.bradetix.mall.mall.fragment.HomeFragment;
import com.bradetix.mall.mall.fragment.ShopBagFragment;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.order.activity.InputCommentActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.view.binding.ViewId;
import app.listener.OnItemClickListener;
import app.listener.DebouncedClickListener;
import app.order.adapter.OrderListAdapter;
import app.common.ToastUtil;
import app.common.HttpClientHelper;
import app.common.PaymentHandler;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves both as the refresh and load-more listener and as the adapter's button listener, so every
 * list event is handled here.
 */
public class OrderListFragment extends BaseFragment
        implements OnRefreshLoadMoreListener, OnItemClickListener<JSONObject> {

    @ViewId(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @ViewId(R.id.recyclerView)
    public RecyclerView recyclerView;
    public OrderListAdapter adapter;
    /**
     * Last requested page, counted from 1; a MORE load increments it and every other action resets
     * it to 1.
     */
    public int page;
    /**
     * Sent as the state query parameter on every load, so a setState call takes effect from the
     * next loadOrders call.
     */
    public int state = 0;// 订单状态

    /**
     * Created on the first payment and reused; each showPayMenu call overwrites its amount, pay
     * types and callback.
     */
    public PayMenu payMenu = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list picks up changes made in screens opened from here;
        // this string is the first-load action that loadOrders matches on.
        loadOrders("努力加载中...");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        findViews(view, R.id.refreshLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new OrderListAdapter(context);
        adapter.setButtonListener(this);
        recyclerView.setAdapter(adapter);

        // Pull and load-more stay off until a first load returns orders, at which point loadOrders
        // enables them.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // Tapping the load-state view selects the home tab in the main pager, closes the other
        // activities and finishes this one.
        loadStateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View debouncedView) {
                Activity activity = getActivity();
                if (activity != null) {
                    MainPagerLayout.setCurrentIndex(HomeFragment.class);
                    ((App) activity.getApplication()).finishOtherActivities(activity);
                    activity.finish();
                }
            }
        });
        // Keeps the loading state up until the load started in onResume answers.
        showLoading();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        loadOrders("REFRESH");
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        loadOrders("MORE");
    }

    /**
     * 数据加载
     */
    public final void loadOrders(String action) {
        // Saved so that a failed refresh can restore the page it started from.
        final int previousPage = page;
        // Example: after pages 1 and 2 are loaded, MORE requests page 3, while REFRESH or the
        // first-load action requests page 1 again.
        if (action.equals("MORE")) {
            page++;
        } else {
            page = 1;
        }
        // The size of 15 must match the threshold used below to decide whether another page may
        // exist.
        String api = "https://mall.example/shop/app/userOrder/list" + "?state=" + state + "&current=" + page +
                "&size=15";
        HttpClientHelper.newInstance(context, true).get(api, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (!response.isSuccess()) {
                    // MORE undoes its increment so the next MORE retries the same page; REFRESH
                    // restores the saved page; a failed first load shows the server message in the
                    // error view.
                    switch (action) {
                        case "MORE":
                            refreshLayout.finishLoadMore();
                            page--;
                            break;
                        case "REFRESH":
                            page = previousPage;
                            refreshLayout.finishRefresh();
                            break;
                        case "努力加载中...":
                            showError(0, "网络请求失败", response.msg);
                            break;
                    }
                    return;
                }
                // The response data is parsed as an array of order objects that the adapter
                // renders.
                JSONArray orders = JSONArray.parse(response.data);
                switch (action) {
                    case "MORE":
                        adapter.setItems(orders, false);
                        refreshLayout.finishLoadMore();
                        break;
                    case "REFRESH":
                        adapter.setItems(orders, true);
                        refreshLayout.finishRefresh();
                        break;
                    case "努力加载中...":
                        // An empty first page shows the empty message instead of the list and
                        // leaves pull-to-refresh switched off.
                        if (orders.isEmpty()) {
                            showError(0, "目前没有相关订单哦", "去首页逛逛吧");
                        } else {
                            refreshLayout.setEnableRefresh(true);
                            adapter.setItems(orders, true);
                            showContent();
                        }
                        break;
                }
                adapter.notifyDataSetChanged();
                // A full page may have a successor: 15 orders keep load-more on and 14 turn it
                // off. When the total is an exact multiple of 15, the following MORE gets an empty
                // page, which turns it off.
                refreshLayout.setEnableLoadMore(orders.size() >= 15);
            }
        });
    }


    @Override
    public void onItemClick(JSONObject order, int buttonId) {
        // buttonId is the id of the tapped view in the order row; ids not listed here do nothing.
        switch (buttonId) {
            case R.id.toPayBtn:// 去支付
                showPayMenu(order);
                break;
            case R.id.commentBtn:// 去评论
                Intent intent = new Intent(context, InputCommentActivity.class);
                intent.putExtra("orderId", order.getInt("id"));
                // The buyDetail array is sent as the UTF-8 bytes of its JSON text, so the comment
                // screen has to decode it the same way.
                intent.putExtra("data", order.getJSONArray("buyDetail").toString().getBytes(StandardCharsets.UTF_8));
                startActivity(intent);
                break;
            case R.id.tv_status:// 删除订单
                deleteOrder(order);
                break;
            case R.id.confirmReceiptBtn:// 确认收货
                confirmReceipt(order);
                break;
            case R.id.buyAgainBtn:
                buyAgain(order);
                break;
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 再来一单(将商品加入购物车)
     */
    public final void buyAgain(JSONObject order) {
        // The loading dialog is created once and shared by every flow in this fragment.
        if (loading == null) {
            loading = new Loading(context);
        }
        loading.setMessage("请稍后...");
        loading.show();

        Map<String, Object> post = new HashMap<>();
        post.put("orderId", order.getInt("id"));
        HttpClientHelper.newInstance(context, true).post("https://mall.example/shop/app/order/buyAgain", post, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                // Dismissed before the result is checked, so the dialog closes on failure as well
                // as on success.
                loading.dismiss();
                if (!response.isSuccess()) {
                    Alert alert = new Alert();
                    alert.setMessage(response.msg);
                    alert.setModel(Alert.Model.Error);
                    alert.showDialog(getChildFragmentManager());
                    return;
                }
                // On success the other activities close and the shopping bag tab is selected in
                // the main pager before this activity finishes.
                Activity activity = getActivity();
                if (activity != null) {
                    ((App) activity.getApplication()).finishOtherActivities(activity);
                    MainPagerLayout.setCurrentIndex(ShopBagFragment.class);
                    activity.finish();
                }
            }
        });
    }

    /**
     * 删除订单(将状态更新为-1)
     */
    public final void deleteOrder(JSONObject order) {
        // The shared Alert is reused, so each call replaces its message and its confirm listener,
        // and the listener captures the order passed in.
        if (alert == null) {
            alert = new Alert();
        }
        alert.setMessage("您确定删除吗？");
        alert.setConfirmListener(new Alert.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (loading == null) {
                    loading = new Loading(context);
                }
                loading.setMessage("删除中...");
                loading.show();
                // 删除确认
                Map<String, Object> post = new HashMap<>();
                // Deletion goes through the same state-update endpoint as confirming receipt,
                // using status -1.
                post.put("status", -1);
                post.put("id", order.getInt("id"));
                HttpClientHelper.newInstance(context, true).post("https://mall.example/shop/app/order/updateOrderState", post,
                        new HttpClientHelper.ResponseCallback() {
                            @Override
                            public void onResult(RestResponse response) {
                                loading.dismiss();
                                if (!response.isSuccess()) {
                                    // A new Alert shows the error, so the shared confirmation
                                    // alert keeps its own message and listener.
                                    Alert alert = new Alert();
                                    alert.setModel(Alert.Model.Error);
                                    alert.setMessage(response.msg);
                                    alert.showDialog(getChildFragmentManager());
                                    return;
                                }
                                // autoRefresh fires the refresh listener, which reloads page 1 so
                                // that the deleted order drops out of the list.
                                refreshLayout.autoRefresh();
                            }
                        });
            }
        });
        alert.showDialog(getChildFragmentManager());
    }

    /**
     * 确认收货
     */
    public final void confirmReceipt(JSONObject order) {
        if (alert == null) {
            alert = new Alert();
        }
        alert.setMessageAndButtons("是否确认收货？", "取消", "确认");
        alert.setConfirmListener(new Alert.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (loading == null) {
                    loading = new Loading(context);
                }
                loading.setMessage("请稍后...");
                loading.show();

                // 已收货
                Map<String, Object> post = new HashMap<>();
                // Status 5 marks the order as received.
                post.put("status", 5);
                post.put("id", order.getInt("id"));// 订单号

                HttpClientHelper.newInstance(context, true).post("https://mall.example/shop/app/order/updateOrderState", post,
                        new HttpClientHelper.ResponseCallback() {
                            @Override
                            public void onResult(RestResponse response) {
                                loading.dismiss();
                                if (!response.isSuccess()) {
                                    Alert alert = new Alert();
                                    alert.setModel(Alert.Model.Error);
                                    alert.setMessage(response.msg);
                                    alert.showDialog(getChildFragmentManager());
                                    return;
                                }
                                // On success, status 5 is written into the same JSONObject the row
                                // was built from, and the list is redrawn without a reload.
                                order.put("status", 5);
                                adapter.notifyDataSetChanged();
                            }
                        });
            }
        });
        alert.showDialog(getChildFragmentManager());
    }

    /**
     * 支付菜单
     */
    public final void showPayMenu(JSONObject order) {
        if (payMenu == null) {
            payMenu = new PayMenu();
        }
        // payDiscount supplies the payment options the menu offers, and aPayAmount supplies the
        // amount it displays.
        JSONArray payTypes = order.getJSONArray("payDiscount");
        double amount = order.getDouble("aPayAmount");
        payMenu.setAmount(amount);
        payMenu.setPayTypes(payTypes);
        payMenu.setPayCallback(new OnItemClickListener<PayWay>() {
            @Override
            public void onItemClick(PayWay payWay, int position) {
                int orderId = order.getInt("id");
                Map<String, Object> post = new HashMap<>();
                post.put("orderId", orderId);
                // The chosen PayWay's value tells the server which payment method the order is
                // being paid again with.
                post.put("payType", payWay.value());
                if (loading == null) {
                    loading = new Loading(context);
                }
                loading.setMessage("请稍后...");
                loading.show();

                HttpClientHelper.newInstance(context, true).post("https://mall.example/shop/app/order/payAgain", post,
                        new HttpClientHelper.ResponseCallback() {
                            @Override
                            public void onResult(RestResponse response) {
                                loading.dismiss();
                                if (!response.isSuccess()) {
                                    Alert.showError(getChildFragmentManager(), response.msg, false);
                                } else {
                                    // The parsed data is handed to the handler for the chosen
                                    // PayWay, and after a successful payment onPaySuccess reads
                                    // products and orderId from it.
                                    JSONObject object = JSONObject.parse(response.data);
                                    PaymentHandler.create(context, payWay).pay(object, new PaymentHandler.PayCallback() {
                                        @Override
                                        public void onFailure() {
                                            // A failed payment only shows an error, so the order
                                            // stays unpaid in the list.
                                            Alert.showError(getChildFragmentManager(), "支付失败，请联系客服", false);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            ToastUtil.showLayoutToast(context, "支付成功");
                                            onPaySuccess(object);
                                        }
                                    });
                                }
                            }
                        });
            }
        });
        payMenu.showDialog(getChildFragmentManager());
    }

    /**
     * 支付成功
     */
    public final void onPaySuccess(JSONObject object) {
        // Does nothing if the fragment is no longer attached to an activity.
        Activity activity = getActivity();
        if (activity != null) {
            JSONArray products = object.getJSONArray("products");
            int orderId = object.getInt("orderId");
            ((App) activity.getApplication()).finishOtherActivities(activity);
            Intent intent = new Intent(context, PaySuccessActivity.class);
            // Products are passed as the UTF-8 bytes of their JSON text, the same encoding used
            // for the comment screen, and the success screen opens before this activity finishes.
            intent.putExtra("products", products.toString().getBytes(StandardCharsets.UTF_8));
            intent.putExtra("orderId", orderId);
            startActivity(intent);
            activity.finish();
        }
    }
}
