/*
 * Shows one order's details and runs the actions a user can take on it: cancel, delete, confirm
 * receipt, pay again, buy again, comment, after-sales, tracking and copying the order number.
 * onCreate inflates the layout, shows a loading state and attaches one debounced click listener to
 * the views. onResume calls loadOrderDetail, which stores the server's order in orderJson and
 * fills every sub-view from it. Most action methods read orderJson, so they expect a successful
 * load first. The loading and alert dialogs are created lazily and shared by all requests. Each
 * completed state change closes this page, and some also close the others.
 */
package com.bradetix.mall.order.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.App;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.enums.PayWay;
import com.bradetix.mall.mall.dialog.PayMenu;
import com.bradetix.mall.mall.fragment.ShopBagFragment;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.order.dialog.OrderDetailMoreMenu;
import com.bradetix.mall.order.widget.OrderDetailAddressLayout;
import com.bradetix.mall.order.widget.OrderDetailBottomButtons;
import com.bradetix.mall.order.widget.OrderDetailColorListView;
import com.bradetix.mall.order.widget.OrderDetailStatus;
import com.bradetix.mall.order.widget.OrderDetailTrackingLayout;

import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;
import app.common.ChatHelper;
import app.common.HttpClientHelper;
import app.common.NumberFormats;
import app.common.PaymentHandler;
import app.common.ToastUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

@SuppressLint("NonConstantResourceId")
public class OrderDetailActivity extends BaseActivity {

    @ViewId(R.id.order_detail_status)
    public OrderDetailStatus statusView;

    @ViewId(R.id.tracking_layout)
    public OrderDetailTrackingLayout trackingView;

    @ViewId(R.id.delivery_address_layout)
    public OrderDetailAddressLayout addressView;

    @ViewId(R.id.order_color_list)
    public OrderDetailColorListView colorListView;

    @ViewId(R.id.order_price)
    public TextView priceText;

    @ViewId(R.id.order_price_receive)
    public TextView payTypeText;
    @ViewId(R.id.order_detail_onsale_desc)
    public TextView onSaleDescText;
    @ViewId(R.id.order_mark)
    public TextView markText;
    @ViewId(R.id.order_apay_amount)
    public TextView aPayAmountText;
    @ViewId(R.id.order_number)
    public TextView payIdText;
    @ViewId(R.id.order_time)
    public TextView orderTimeText;
    @ViewId(R.id.order_detail_bottom)
    public OrderDetailBottomButtons bottomButtons;

    /**
     * Comes from the "id" extra, or else from an all-digit "orderId" query parameter on the
     * launching URI; it stays 0 when neither is present.
     */
    public int orderId; // 订单id

    /**
     * Created on first use and then reused, so the same dialog instance is reconfigured each time
     * it is shown.
     */
    public PayMenu payMenu = null;
    public OrderDetailMoreMenu moreMenu = null;

    /**
     * Null until loadOrderDetail succeeds. Several handlers call methods on it directly, so they
     * depend on the order having loaded.
     */
    public JSONObject orderJson = null;
    /**
     * Built in initData and attached in onCreate. It must therefore exist before onCreate reaches
     * those setOnClickListener calls, or the views get a null listener.
     */
    public View.OnClickListener clickListener = null;

    @Override
    public void initData() {
        // One debounced listener serves every clickable view and dispatches on the clicked view's
        // id, so repeated quick taps do not start an action twice.
        clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                final int id = v.getId();
                switch (id) {
                    case R.id.tracking_layout:
                        openLogisticsDetail();
                        break;
                    case R.id.order_detail_delete:
                        doNothing();
                        break;
                    case R.id.deleteOrderBtn:
                        showDeleteOrderDialog();
                        break;
                    case R.id.commentBtn:
                        // The comment screen receives the whole buyDetail array as UTF-8 bytes of
                        // its JSON text, along with the order id.
                        startActivity(new Intent(context, InputCommentActivity.class).putExtra("orderId", orderId)
                                .putExtra("data", orderJson.getJSONArray("buyDetail").toString().getBytes(StandardCharsets.UTF_8)));
                        break;
                    case R.id.buyAgainBtn:
                        buyAgain();
                        break;
                    case R.id.confirmReceiptBtn:
                        showConfirmReceiptDialog();
                        break;
                    case R.id.toPayBtn:
                        showPayMenu();
                        break;
                    case R.id.cancelOrderBtn:// 取消订单
                        showCancelOrderDialog();
                        break;
                    case R.id.customerServiceBtn:
                        // An empty string is passed as the checked id, unlike the refund button
                        // path, which passes the item's uuid.
                        startAfterSales(v, "");
                        break;
                    case R.id.refundButton:
                        // The refund button lives inside an item row; onColorItemClick finds that
                        // row through the button's parent.
                        onColorItemClick(v);
                        break;
                    case R.id.moreBtnMore:
                        showMoreMenu();
                        break;
                    case R.id.order_number_copy:
                        copyOrderNumber();
                        break;
                }
            }
        };
    }

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setBackTitleAndRightAction("订单详情", new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ChatHelper.openChat(context);
            }
        });

        Intent intent = getIntent();
        // A missing extra reads as 0, which triggers the fallback to the URI query parameter
        // below.
        orderId = intent.getIntExtra("id", 0);
        if (orderId == 0) {
            Uri intentData = intent.getData();
            if (intentData != null) {
                String orderIdStr = intentData.getQueryParameter("orderId");
                // The digits-only check rejects values such as "12a" or "-3", which leave orderId
                // at 0. A value such as "123" becomes 123.
                if (orderIdStr != null && orderIdStr.matches("[0-9]+")) {
                    orderId = NumberFormats.parseIntOrZero(orderIdStr);
                }
            }
        }
    }

    /**
     * The selected state of afterSalesView marks that every item has already gone to after-sales,
     * which blocks a second request. Otherwise only items that still have units left for service
     * are forwarded, as UTF-8 JSON bytes, together with buySubId as the pre-checked item.
     */
    public final void startAfterSales(View afterSalesView, String buySubId) {
        boolean hasCheckedAll = afterSalesView.isSelected();
        if (hasCheckedAll) {
            Alert.showError(getSupportFragmentManager(), "您的商品已全部申请售后，不可再次申请！", false);
            return;
        }
        JSONArray jSONArray = orderJson.getJSONArray("buyDetail");
        JSONArray afterSalesJsonArray = new JSONArray();// 过滤已申请
        for (int index = 0, size = jSONArray.size(); index < size; index++) {
            JSONObject itemJson = jSONArray.getJSONObject(index);
            int itemNum = itemJson.getInt("num");
            int onServeAmount = itemJson.getInt("onServeAmount");
            int serveSuccessAmount = itemJson.getInt("serveSuccessAmount");
            // An item stays eligible while the units in service plus the units already served are
            // fewer than the units bought. With num 3, onServeAmount 1 and serveSuccessAmount 1,
            // the sum is 2, which is less than 3, so the item is kept. With num 2 and the same
            // counts, the sum is 2, which is not less than 2, so the item is dropped.
            if (onServeAmount + serveSuccessAmount < itemNum) {
                afterSalesJsonArray.add(itemJson);
            }
        }
        byte[] buyDetailValues = afterSalesJsonArray.toString().getBytes(StandardCharsets.UTF_8);
        Intent intent = new Intent(context, AfterSalesChooseProductActivity.class);
        intent.putExtra("values", buyDetailValues);
        intent.putExtra("checkedId", buySubId);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    /**
     * 重新购买
     */
    public final void buyAgain() {
        // The Loading dialog is shared with the other requests in this activity and is created
        // only on first use.
        if (loading == null) {
            loading = new Loading(context);
        }
        loading.setMessage("请稍后...");
        loading.show();
        String buyAgainUrl = "https://shop-api.example/shop/app/order/buyAgain";
        Map<String, Object> paramsMap = new HashMap<>();
        // The id comes from the loaded orderJson rather than from the orderId field.
        paramsMap.put("orderId", orderJson.getInt("id"));
        HttpClientHelper.newInstance(context, true).post(buyAgainUrl, paramsMap, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                loading.dismiss();
                if (!response.isSuccess()) {
                    Alert.showError(getSupportFragmentManager(), response.msg, false);
                    return;
                }
                // 关闭其他页面，跳转到购物车页
                App myContext = (App) getApplication();
                // The other activities are closed first, then the main pager is pointed at the
                // shopping bag tab and this page finishes.
                myContext.finishOtherActivities(OrderDetailActivity.this);

                MainPagerLayout.setCurrentIndex(ShopBagFragment.class);

                finish();
            }
        });
    }

    /**
     * 取消订单
     */
    public final void showCancelOrderDialog() {
        // The shared Alert is reused, so its message and confirm listener are overwritten here
        // before every show.
        if (alert == null) {
            alert = new Alert();
        }
        alert.setMessage("您确定取消订单吗？");
        alert.setConfirmListener(new Alert.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (loading == null) {
                    loading = new Loading(context);
                }
                loading.setMessage("取消中...");
                loading.show();
                String url = "https://shop-api.example/shop/app/order/updateOrderState";
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("id", orderId);
                // Status 6 is the cancel request. Delete sends -1 and confirm receipt sends 5 to
                // the same endpoint.
                paramsMap.put("status", 6);
                HttpClientHelper.newInstance(context, true).post(url, paramsMap, new HttpClientHelper.ResponseCallback() {
                    @Override
                    public void onResult(RestResponse response) {
                        loading.dismiss();
                        if (!response.isSuccess()) {
                            Alert.showError(getSupportFragmentManager(), response.msg, false);
                            return;
                        }
                        // Navigation waits for the success dialog to be dismissed; only then are
                        // the other activities closed and the order list opened on state 0.
                        Alert.showSuccess(getSupportFragmentManager(), "取消成功", true, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // 关闭其他页面，回到订单列表
                                App myContext = (App) getApplication();
                                myContext.finishOtherActivities(OrderDetailActivity.this);
                                Intent intent = new Intent(context, OrderListActivity.class);
                                intent.putExtra("state", 0);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                });
            }
        });
        alert.showDialog(getSupportFragmentManager());

    }

    public final void copyOrderNumber() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            ToastUtil.showToast(context, "复制成功");
            // Copies the number currently displayed, which bindOrderInfo took from the order's
            // payId.
            String payId = payIdText.getText().toString();
            cmb.setPrimaryClip(ClipData.newPlainText("", payId));
        } else {
            ToastUtil.showToast(context, "无权复制");
        }

    }

    /**
     * Asks the server to restart payment for orderId with the chosen method. It then hands the
     * returned payment data to a PaymentHandler for that same method, and closes this page only
     * when the handler reports success.
     */
    public final void payAgain(final PayWay payWay) {
        if (loading == null) {
            loading = new Loading(context);
        }
        loading.setMessage("请稍后...");
        loading.show();
        String url = "https://shop-api.example/shop/app/order/payAgain";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("payType", payWay.value());
        HttpClientHelper.newInstance(context, true).post(url, paramsMap, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                loading.dismiss();
                if (!response.isSuccess()) {
                    Alert.showError(getSupportFragmentManager(), response.msg, false);
                } else {
                    // This local orderJson shadows the field; it holds the payment data from this
                    // response, and the loaded order is left unchanged.
                    JSONObject orderJson = JSONObject.parse(response.data);
                    PaymentHandler paymentHandler = PaymentHandler.create(context, payWay);
                    paymentHandler.pay(orderJson, new PaymentHandler.PayCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.showToast(context, "支付成功");
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            ToastUtil.showToast(context, "支付失败");
                        }
                    });
                }
            }
        });
    }

    public final void showDeleteOrderDialog() {
        if (alert == null) {
            alert = new Alert();
        }
        alert.setMessage("您确定删除订单吗？");
        alert.setConfirmListener(new Alert.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (loading == null) {
                    loading = new Loading(context);
                }
                loading.setMessage("删除中...");
                loading.show();
                String url = "https://shop-api.example/shop/app/order/updateOrderState";
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("status", -1);
                // Deletion reads the id from the loaded order JSON, while cancel and confirm
                // receipt use the orderId field.
                paramsMap.put("id", orderJson.getInt("id"));
                HttpClientHelper.newInstance(context, true).post(url, paramsMap, new HttpClientHelper.ResponseCallback() {
                    @Override
                    public void onResult(RestResponse response) {
                        loading.dismiss();
                        if (!response.isSuccess()) {
                            Alert.showError(getSupportFragmentManager(), response.msg, false);
                            return;
                        }
                        Alert.showSuccess(getSupportFragmentManager(), "删除成功", true, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // After a delete, this page just finishes; it does not close other
                                // activities or open the order list.
                                finish();
                            }
                        });
                    }
                });
            }
        });
        alert.showDialog(getSupportFragmentManager());
    }

    // 确认收货
    public final void showConfirmReceiptDialog() {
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
                String url = "https://shop-api.example/shop/app/order/updateOrderState";
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("status", 5);
                paramsMap.put("id", orderId);
                HttpClientHelper.newInstance(context, true).post(url, paramsMap, new HttpClientHelper.ResponseCallback() {
                    @Override
                    public void onResult(RestResponse response) {
                        loading.dismiss();
                        if (!response.isSuccess()) {
                            Alert.showError(getSupportFragmentManager(), response.msg, false);
                        } else {
                            ToastUtil.showToast(context, "操作成功");
                            App myContext = (App) getApplication();
                            // Unlike cancel, this navigates immediately after the toast, opening
                            // the order list on state 5 once the other activities are closed.
                            myContext.finishOtherActivities(OrderDetailActivity.this);

                            Intent intent = new Intent(context, OrderListActivity.class);
                            intent.putExtra("state", 5);
                            startActivity(intent);

                            finish();
                        }
                    }
                });
            }
        });
        alert.showDialog(getSupportFragmentManager());
    }

    public final void bindOrderInfo() {
        // totalPayAmount is shown as the order price, while aPayAmount fills its own line further
        // down and is the amount the pay menu charges.
        double payPrice = orderJson.getDouble("totalPayAmount");
        priceText.setText("¥");
        priceText.append(NumberFormats.formatPriceTwoDecimals(payPrice));

        // The payment type label is fixed text and is not read from the order.
        payTypeText.setText("到付");

        onSaleDescText.setText(orderJson.getString("onSaleDesc"));
        markText.setText(orderJson.getString("mark"));

        aPayAmountText.setText("¥");
        aPayAmountText.append(NumberFormats.formatPriceTwoDecimals(orderJson.getDouble("aPayAmount")));
        payIdText.setText(orderJson.getString("payId"));
        // orderTime arrives in seconds and Joda's DateTime expects milliseconds, so 90 becomes
        // 90000. The result is formatted in the device's default time zone.
        long orderTimeStamp = orderJson.getLong("orderTime") * 1000L;
        DateTime orderTime = new DateTime(orderTimeStamp);
        orderTimeText.setText(orderTime.toString("yyyy.MM.dd HH:mm:ss"));
    }

    /**
     * Runs on every onResume, so the page is refetched after returning from the comment,
     * after-sales or tracking screens.
     */
    public final void loadOrderDetail() {
        String url = "https://shop-api.example/shop/app/userOrder/orderDetails?orderId=" + orderId;
        HttpClientHelper.newInstance(context, true).get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (!response.isSuccess()) {
                    // On failure the error view replaces the content and the action buttons stay
                    // hidden, so no action can run on a null orderJson.
                    showError(R.drawable.error_shitu, response.msg, null);
                    bottomButtons.setVisibility(View.GONE);
                    return;
                }
                // The server timestamp reaches the status view before setOrder, so the view has
                // the server's time when it receives the order.
                statusView.setNowTime(response.timestamp);
                orderJson = JSONObject.parse(response.data);
                // orderJson is assigned before the sub-views are filled, because bindOrderInfo and
                // the click handlers read the field rather than a parameter.
                bottomButtons.updateButtons(orderJson);
                statusView.setOrder(orderJson);
                trackingView.fillTracking(orderJson);
                addressView.fillDeliveryAddress(orderJson);
                colorListView.bindItems(orderJson);
                bindOrderInfo();
                // Switches from the loading state set in onCreate to the filled content.
                showContent();
            }
        });
    }


    public final void openLogisticsDetail() {
        Intent intent = new Intent(context, LogisticsDetailActivity.class);
        intent.putExtra("orderId", orderJson.getInt("id"));
        startActivity(intent);
    }

    public final void showMoreMenu() {
        if (moreMenu == null) {
            moreMenu = new OrderDetailMoreMenu();
        }
        moreMenu.setCallback(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(String value, int resId) {
                // Every menu item other than delete falls through to buy again.
                if (resId == R.id.detail_menu_delete) {
                    showDeleteOrderDialog();
                } else {
                    buyAgain();
                }
            }
        });
        moreMenu.showDialog(getSupportFragmentManager());
    }

    public final void onColorItemClick(View itemView) {
        // The clicked view's direct parent must be an OrderDetailColorListView.Item; any other
        // parent makes this cast throw ClassCastException.
        OrderDetailColorListView.Item colorItemView = (OrderDetailColorListView.Item) itemView.getParent();
        JSONObject itemJson = colorItemView.itemData;
        // The row's uuid becomes the pre-checked item on the after-sales screen, and the clicked
        // button's selected state decides whether the request is blocked.
        startAfterSales(itemView, itemJson.getString("uuid"));
    }

    public final void showPayMenu() {
        if (payMenu == null) {
            payMenu = new PayMenu();
        }
        // The menu charges aPayAmount, not totalPayAmount, and offers the discounts listed under
        // payDiscount.
        double orderPrice = orderJson.getDouble("aPayAmount");
        JSONArray activities = orderJson.getJSONArray("payDiscount");
        payMenu.setAmount(orderPrice);
        payMenu.setPayTypes(activities);
        payMenu.setPayCallback(new OnItemClickListener<PayWay>() {
            @Override
            public void onItemClick(PayWay payWay, int id) {
                // The chosen payment method goes straight to payAgain, which also uses orderId.
                payAgain(payWay);
            }
        });
        payMenu.showDialog(getSupportFragmentManager());
    }

    public final void doNothing() {
        // 该按钮不做任何处理
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_android);
        findViews(R.id.content_layout);

        // The loading state and the hidden buttons last until loadOrderDetail succeeds;
        // bottomButtons.updateButtons then receives the order.
        showLoading();
        bottomButtons.setVisibility(View.GONE);
        bottomButtons.setOnClickListener(clickListener);
        colorListView.setOnClickListener(clickListener);

        findViewById(R.id.order_number_copy).setOnClickListener(clickListener);
        trackingView.setOnClickListener(clickListener);

    }

    @Override
    public void onDestroy() {
        // The status view's timer is stopped before the activity is torn down.
        statusView.stopTimer();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOrderDetail();
    }
}
