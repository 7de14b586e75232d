/*
 * Shows one order fetched from the server and lets the user act on it. The order id comes from the
 * "orderId" extra or, failing that, the deep link query, and the detail is refetched on every
 * onResume so returning from payment, comments or logistics shows fresh data. A successful load
 * binds the status, tracking and address widgets, fills the goods and price views, then chooses
 * the action buttons from the order status. The primary button's label picks its action,
 * confirmations go through shared Alert and PayMenu dialogs whose confirmed flag gates each
 * request, and server replies either reload the order or close the screen.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import shop.common.core.handler.PayCallback;
import shop.common.core.utils.DialogUtils;
import shop.common.core.utils.ImageLoader;
import shop.common.core.utils.JsonUtils;
import shop.common.core.utils.MoneyFormatter;
import shop.common.core.utils.PayHelper;
import shop.common.core.utils.StringUtils;
import shop.common.core.utils.ViewId;
import shop.common.core.utils.ViewInjector;
import shop.common.core.utils.ApiClient;

import com.bradetix.mall.R;
import com.bradetix.mall.dialogs.Alert;
import com.bradetix.mall.dialogs.PayMenu;
import com.bradetix.mall.dialogs.ShareOrder;
import com.bradetix.mall.entities.Params;
import com.bradetix.mall.entities.Result;
import com.bradetix.mall.widgets.BodyLayout;
import com.bradetix.mall.widgets.OrderDetailAddressLayout;
import com.bradetix.mall.widgets.OrderDetailStatus;
import com.bradetix.mall.widgets.OrderDetailTrackingLayout;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class OrderDetailActivity extends BaseActivity {
    /**
     * These fields are filled by ViewInjector.inject from their annotations, so they are null
     * until onCreate has called it after setContentView.
     */
    @ViewId(R.id.order_status_view)
    public OrderDetailStatus statusView;
    @ViewId(R.id.order_tracking_view)
    public OrderDetailTrackingLayout trackingView;
    @ViewId(R.id.order_address_view)
    public OrderDetailAddressLayout addressView;
    @ViewId(R.id.order_action_button)
    public TextView actionButton;
    @ViewId(R.id.order_secondary_action_button)
    public TextView secondaryButton;

    /**
     * Stays 0 when neither the extra nor the deep link supplies a valid id.
     */
    public int orderId;
    /**
     * Set by fillPriceInfo on each successful load and read by copyPayId.
     */
    public String payId;
    /**
     * Null until the first successful load; the button actions read it.
     */
    public JSONObject orderDetail = null;
    public PayMenu payMenu = null;
    /**
     * One Alert is shared by the delete and receive confirmations, each of which resets its
     * message and listener before showing it.
     */
    public Alert alert = null;
    public ShareOrder shareOrder = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ViewInjector.inject(this);

        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.order_delete_view).setOnClickListener(this);
        findViewById(R.id.order_copy_pid_view).setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        // Points the inherited bodyLayout at this layout's body view so the loading, content and
        // error states show here.
        bodyLayout = findViewById(R.id.body_layout);
        trackingView.setOnClickListener(this);

        Intent intent = getIntent();
        orderId = intent.getIntExtra("orderId", 0);
        if (orderId == 0) {
            // Fall back to the orderId query parameter of a deep link
            Uri uri = intent.getData();
            if (uri != null) {
                String orderIdStr = uri.getQueryParameter("orderId");
                // Only digits are accepted, so no sign or letters reach parseInt. A digit run
                // beyond int range leaves orderId at 0.
                if (orderIdStr != null && orderIdStr.matches("[0-9]+")) {
                    try {
                        orderId = Integer.parseInt(orderIdStr);
                    } catch (NumberFormatException e) {
                        orderId = 0;
                    }
                }
            }
        }

        bodyLayout.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load runs here rather than in onCreate so it also repeats whenever the user returns
        // to this screen; the first onResume after onCreate performs the initial load.
        loadOrderDetail();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.order_action_button:
                onPrimaryAction();
                break;
            case R.id.order_copy_pid_view:
                copyPayId();
                break;
            case R.id.order_secondary_action_button:
                // The secondary button is the delete button, shown only for finished or closed
                // orders.
                confirmDelete();
                break;
            case R.id.order_tracking_view:
                openLogistics();
                break;
            default:
                break;
        }
    }

    public final void loadOrderDetail() {
        // The request is sent even when orderId is 0.
        String url = "/shop/app/userOrder/orderDetails?orderId="+orderId;

        ApiClient.with(context)
                .url(url)
                .fetch(this::onDetailLoaded);
    }

    private void deleteOrder() {
        // The listener runs when the alert closes, so the confirmed flag is checked and a
        // dismissal sends nothing.
        if (alert.confirmed) {
            showLoading();
            loadingDialog.setMessage("删除中...");
            loadingDialog.show(getSupportFragmentManager());

            Params params = new Params();
            params.add("id", orderId);
            // Status -1 is the value sent to updateOrderState to delete the order.
            params.add("status", -1);

            ApiClient.with(context)
                    .url("/shop/app/order/updateOrderState")
                    .params(params)
                    .send(this::onDeleteResult);
        }
    }

    private void onDetailLoaded(Result result) {
        if (result.isSuccessful()) {
            // The views are bound in order and content is shown last, so the user never sees a
            // half-filled screen; fillPriceInfo also refreshes payId before copyPayId can use it.
            orderDetail = JsonUtils.parseObject(result.data);
            statusView.bindStatus(orderDetail);
            trackingView.bindTracking(orderDetail);
            addressView.bindAddress(orderDetail);
            fillGoodsInfo();
            fillPriceInfo();
            updateButtons();
            bodyLayout.showContent();
        } else {
            // On failure the server's message replaces the loading state as an error.
            bodyLayout.setLoadError(result.msg);
        }
    }

    private void payAgain() {
        if (payMenu.confirmed) {
            showLoading();
            loadingDialog.setMessage("请稍后...");
            loadingDialog.show(getSupportFragmentManager());

            Params params = new Params();
            params.add("orderId", orderId);
            // The chosen pay way is sent as its numeric value; the reply carries the order handed
            // to PayHelper.
            params.add("payType", payMenu.payWay.value());

            ApiClient.with(context)
                    .url("/shop/app/order/payAgain")
                    .params(params)
                    .send(this::onPayAgainResult);
        }
    }

    public final void openLogistics() {
        int status = JsonUtils.getInt(orderDetail, "status");
        // Logistics open only for statuses 3, 4 and 5; for other statuses the tap does nothing.
        if (status == 3 || status == 4 || status == 5) {
            Intent intent = new Intent(context, LogisticsDetailActivity.class);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
        }
    }

    private void receiveOrder(JSONObject orderDetail1) {
        if (alert.confirmed) {
            showLoading();
            loadingDialog.setMessage("删除中...");
            loadingDialog.show(getSupportFragmentManager());

            Params params = new Params();
            // The id comes from the order object passed in rather than orderId, and status 5 marks
            // the order as received.
            params.add("id", JsonUtils.getInt(orderDetail1, "id"));
            params.add("status", 5);

            ApiClient.with(context)
                    .url("/shop/app/order/updateOrderState")
                    .params(params)
                    .send(this::onOrderOpResult);
        }
    }

    private void onPayAgainResult(Result result) {
        // The loading dialog is dismissed before either outcome shows its own dialog.
        loadingDialog.dismiss();

        if (result.isSuccessful()) {
            JSONObject order = JsonUtils.parseObject(result.data);

            PayHelper.builder(context)
                    .setOrder(order)
                    .start(new PayCallback() {
                        @Override
                        public void onFailure() {
                            DialogUtils.showDialog(getSupportFragmentManager(), "支付失败");
                        }

                        @Override
                        public void onSuccess() {
                            // After the success dialog closes the order is reloaded so the buttons
                            // reflect the new status.
                            DialogUtils.showDialogThen(getSupportFragmentManager(), "支付成功", () -> refreshOrder(OrderDetailActivity.this));
                        }
                    });
        } else {
            DialogUtils.showDialog(getSupportFragmentManager(), result.msg);
        }
    }

    private void onOrderOpResult(Result result) {
        loadingDialog.dismiss();

        if (result.isSuccessful()) {
            // A successful receive is confirmed to the user and then the order is reloaded.
            DialogUtils.showDialogThen(getSupportFragmentManager(), "操作成功", () -> loadOrderDetail());
        } else {
            DialogUtils.showDialog(getSupportFragmentManager(), result.msg);
        }
    }

    public static void refreshOrder(OrderDetailActivity self) {
        self.loadOrderDetail();
    }

    private void onDeleteResult(Result result) {
        loadingDialog.dismiss();

        if (result.isSuccessful()) {
            // A deleted order cannot be shown again, so the screen closes once the success dialog
            // is dismissed.
            DialogUtils.showDialogThen(getSupportFragmentManager(), "删除成功", this::finish);
        } else {
            DialogUtils.showDialog(getSupportFragmentManager(), result.msg);
        }
    }

    /**
     * The ShareOrder instance is reused, but its order id is reset on every call before it fetches
     * the order.
     */
    public final void openShare() {
        if (shareOrder == null) {
            shareOrder = new ShareOrder();
        }
        shareOrder.setOrderId(orderId);
        shareOrder.fetchOrderForActivity(this, context);
    }

    public final void openComment() {
        Intent intent = new Intent(context, InputCommentActivity.class);
        intent.putExtra("orderId", orderId);
        // The buyDetail array is passed as UTF-8 bytes of its JSON text, which the comment screen
        // must decode the same way.
        intent.putExtra("data", JsonUtils.getArray(orderDetail, "buyDetail").toString().getBytes(StandardCharsets.UTF_8));
        context.startActivity(intent);
    }

    public final void showPayMenu(JSONObject orderDetail1) {
        if (payMenu == null) {
            payMenu = new PayMenu();
        }

        payMenu.setConfirmListener(this::payAgain);
        // BigDecimal.valueOf goes through the double's shortest decimal form, so 12.5 becomes 12.5
        // and 0.1 becomes 0.1 rather than a long binary expansion.
        payMenu.setAmount(BigDecimal.valueOf(JsonUtils.getDouble(orderDetail1, "aPayAmount")));
        payMenu.show(getSupportFragmentManager());
    }

    public final void copyPayId() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // Without a clipboard service the user gets an error dialog and nothing is copied.
        if (clipboard == null) {
            DialogUtils.showDialog(getSupportFragmentManager(), "无权复制");
            return;
        }

        DialogUtils.showToast(context, "复制成功");

        // The clip has an empty label and holds the pay id from the last load.
        ClipData clip = ClipData.newPlainText("", payId);
        clipboard.setPrimaryClip(clip);
    }

    public final void confirmDelete() {
        if (alert == null) {
            alert = new Alert();
        }

        alert.setMessage("您确定删除订单吗？");
        alert.setConfirmListener(this::deleteOrder);
        alert.show(getSupportFragmentManager());
    }

    public final void confirmReceive(JSONObject orderDetail1) {
        if (alert == null) {
            alert = new Alert();
        }

        alert.setMessage("是否确认收货？");
        alert.setFirstButtonText("否");
        alert.setSecondButtonText("是");
        // The listener captures the order object passed in, so receiveOrder acts on that order's
        // id.
        alert.setConfirmListener(() -> receiveOrder(orderDetail1));
        alert.show(getSupportFragmentManager());
    }

    // The action depends on the label that updateButtons put on the button
    public final void onPrimaryAction() {
        // Labels must match those set in updateButtons exactly; the disabled completed and closed
        // labels have no case, so a click on them does nothing.
        String text = actionButton.getText().toString();
        switch (text) {
            case "立即付款":
                showPayMenu(orderDetail);
                break;
            case "确认收货":
                confirmReceive(orderDetail);
                break;
            case "立即邀请":
                openShare();
                break;
            case "评价晒单":
                openComment();
                break;
        }
    }

    /**
     * Maps order status to buttons: 1 pay, 2 invite while a spell still needs members or a
     * disabled receive label otherwise, 3 receive, 4 and 5 comment or a disabled completed label,
     * and any other status a disabled closed label. For example status 2 with needCount 2 shows
     * the enabled invite button, while needCount 0 shows a disabled receive label.
     */
    public final void updateButtons() {
        int status = JsonUtils.getInt(orderDetail, "status");

        if (status == 1) {
            secondaryButton.setVisibility(View.GONE);
            actionButton.setText("立即付款");
            actionButton.setEnabled(true);
        } else if (status == 2) {
            JSONObject spellDetail = JsonUtils.getObject(orderDetail, "spellDetail");

            if (StringUtils.isEmptyObject(spellDetail)) {
                secondaryButton.setVisibility(View.GONE);
                actionButton.setText("确认收货");
                actionButton.setEnabled(false);
            } else if (JsonUtils.getInt(spellDetail, "needCount") == 0) {
                secondaryButton.setVisibility(View.GONE);
                actionButton.setText("确认收货");
                actionButton.setEnabled(false);
            } else {
                secondaryButton.setVisibility(View.GONE);
                actionButton.setText("立即邀请");
                actionButton.setEnabled(true);
            }
        } else if (status == 3) {
            secondaryButton.setVisibility(View.GONE);
            actionButton.setText("确认收货");
            actionButton.setEnabled(true);
        } else if (status == 4 || status == 5) {
            // Only finished orders (4 or 5) and closed orders show the delete button.
            secondaryButton.setVisibility(View.VISIBLE);
            boolean isComment = JsonUtils.getBoolean(orderDetail, "isComment");
            if (isComment) {
                secondaryButton.setVisibility(View.VISIBLE);
                actionButton.setText("交易完成");
                actionButton.setEnabled(false);
            } else {
                secondaryButton.setVisibility(View.VISIBLE);
                actionButton.setText("评价晒单");
                actionButton.setEnabled(true);
            }
        } else {
            actionButton.setText("交易关闭");
            actionButton.setEnabled(false);
            secondaryButton.setVisibility(View.VISIBLE);
        }
    }

    public final void fillPriceInfo() {
        double totalPayAmount = JsonUtils.getDouble(orderDetail, "totalPayAmount");
        TextView totalAmountView = findViewById(R.id.order_detail_total_price);
        totalAmountView.setText("¥");
        totalAmountView.append(MoneyFormatter.format(totalPayAmount));

        TextView discountView = findViewById(R.id.order_detail_promotion);
        String discount = JsonUtils.getString(orderDetail, "onSaleDesc");
        // An empty discount description is replaced by a fixed placeholder.
        discountView.setText(StringUtils.isEmpty(discount) ? "无优惠" : discount);

        payId = JsonUtils.getString(orderDetail, "payId");
        ((TextView) findViewById(R.id.order_detail_id)).setText(payId);

        // orderTime is in seconds and DateTime takes milliseconds, so 60 becomes 60000; the text
        // uses the device's default time zone.
        long time = JsonUtils.getLong(orderDetail, "orderTime") * 1000L;
        DateTime dateTime = new DateTime(time);
        ((TextView) findViewById(R.id.order_detail_time)).setText(dateTime.toString("yyyy.MM.dd HH:mm:ss"));

        double aPayAmount = JsonUtils.getDouble(orderDetail, "aPayAmount");
        TextView totalView = findViewById(R.id.order_detail_amount);
        totalView.setText("¥");
        totalView.append(MoneyFormatter.format(aPayAmount));
    }

    public final void fillGoodsInfo() {
        JSONArray orderItems = JsonUtils.getArray(orderDetail, "buyDetail");
        // Only the first item in buyDetail is shown, even if the order holds several.
        JSONObject orderItem = JsonUtils.getObjectAt(orderItems, 0);

        ImageView imageView = findViewById(R.id.order_detail_image);
        String imageUrl = JsonUtils.getString(orderItem, "icons");
        ImageLoader.load(imageView, imageUrl, context.getResources().getDimensionPixelSize(R.dimen.imageView));

        String title = JsonUtils.getString(orderItem, "title");
        ((TextView) findViewById(R.id.order_detail_title)).setText(title);

        String colorName = JsonUtils.getString(orderItem, "colorName");
        String colorSize = JsonUtils.getString(orderItem, "colorSize");
        TextView colorNameView = findViewById(R.id.order_detail_property);
        colorNameView.setText(colorName);
        // The size is appended after a full-width space only when present, so an item without a
        // size shows just its colour.
        if (!StringUtils.isEmpty(colorSize)) {
            colorNameView.append("　");
            colorNameView.append(colorSize);
        }

        int number = JsonUtils.getInt(orderItem, "num");
        TextView numberView = findViewById(R.id.order_detail_number);
        numberView.setText("数量：x");
        numberView.append(String.valueOf(number));

        double unitPrice = JsonUtils.getDouble(orderItem, "unitPrice");
        TextView priceView = findViewById(R.id.order_detail_price);
        priceView.setText("¥");
        priceView.append(MoneyFormatter.format(unitPrice));

        TextView remarkView = findViewById(R.id.order_detail_remark);
        // The remark is read from the order itself, not the item, with a placeholder when empty.
        String remark = JsonUtils.getString(orderDetail, "mark");
        remarkView.setText(StringUtils.isEmpty(remark) ? "无" : remark);
    }
}
