/*
 * Tests the order list, the order detail, logistics and the order deep link. It also checks the
 * list and detail button bars and the unpaid countdown directly on their widgets. Its static
 * helpers are reused by the after-sale tests. shopper logs in and seeds address id 1. order posts
 * an unpaid order through the app's own HTTP client and returns the server's live order JSON.
 * fromMe and openDetail reach screens through the app. waitForStart builds each next screen from
 * the intent the previous one recorded. Leftover started intents are drained before a helper looks
 * for the next start, so waits see only the action under test.
 */
package com.bradetix.mall.order;

import static com.bradetix.mall.mall.Screens.idle;
import static com.bradetix.mall.mall.Screens.lastToast;
import static com.bradetix.mall.mall.Screens.login;
import static com.bradetix.mall.order.OrderPayTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradetix.mall.AppStart;
import com.bradetix.mall.MainActivity;
import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.order.activity.InputCommentActivity;
import com.bradetix.mall.order.activity.LogisticsDetailActivity;
import com.bradetix.mall.order.activity.OrderDetailActivity;
import com.bradetix.mall.order.activity.OrderListActivity;
import com.bradetix.mall.order.fragment.OrderListFragment;
import com.bradetix.mall.order.widget.OrderDetailBottomButtons;
import com.bradetix.mall.order.widget.OrderDetailStatus;
import com.bradetix.mall.order.widget.OrderListButtons;
import com.google.gson.JsonObject;

import androidx.appcompat.app.AppCompatActivity;

import app.common.HttpClientHelper;
import app.order.adapter.OrderListAdapter;
import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The order list and its actions, the order detail and logistics; the rules of the order states. */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {

    /**
     * Its server holds the orders, addresses, bag and after-sale requests that the tests seed and
     * inspect.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** Logs a user in and gives the user an address; returns the uid. */
    public static int shopper(BackendRule backend, String phone) {
        // Logs the phone number in through the app; the result carries the user's uid.
        int uid = login(backend, phone).get("uid").getAsInt();
        JsonObject address = new JsonObject();
        // Id 1 matches the addressId that order() posts, and isDefault marks it as the user's
        // default address.
        address.addProperty("id", 1);
        address.addProperty("name", "张三");
        address.addProperty("phone", phone);
        address.addProperty("address", "上海市徐汇区");
        address.addProperty("address1", "漕溪北路1号");
        address.addProperty("isDefault", 1);
        // Appended to the server's address list for this uid, not posted through the app.
        backend.server.addresses.list(uid).add(address);
        return uid;
    }

    /** An unpaid order of the goods ("uuid:num,..."), posted as the confirm screen posts it; returns the stand-in's order. */
    public static JsonObject order(BackendRule backend, String colorNums) {
        Map<String, Object> post = new HashMap<>();
        // colorNums lists "uuid:count" pairs separated by commas. For example, "3-1-L:2,1-1-M:1"
        // is two of the first uuid and one of the second.
        post.put("colorNums", colorNums);
        post.put("addressId", 1);
        post.put("postType", 2);
        post.put("payType", 2);
        // A one-element array lets the callback lambda store the response in a final local.
        RestResponse[] answer = {null};
        HttpClientHelper.newInstance(RuntimeEnvironment.getApplication(), false).post("https://api.example/shop/app/order/pay", post, r -> answer[0] = r);
        BackendRule.waitFor(() -> answer[0] != null);
        assertTrue(answer[0].msg, answer[0].isSuccess());
        // The response data carries the new orderId, which is looked up in the server's order map.
        return backend.server.orders.orders.get(JSONObject.parse(answer[0].data).getInt("orderId"));
    }

    /** Starts the program, opens the "my" tab and taps one of its entries; returns what that starts. */
    public static Intent fromMe(int entry) {
        List<Activity> shown = AppStart.launch();
        ((MainActivity) shown.get(shown.size() - 1)).tabLayout.tabs.get(4).performClick();
        idle(600);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        MainPagerLayout.tabs[4].fragment.getView().findViewById(entry).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static OrderListFragment openList(Intent intent, int rows) {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        // The list activity holds several tab fragments. The resumed one is the tab on screen, and
        // get() throws if none is resumed.
        OrderListFragment tab = (OrderListFragment) list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isResumed()).findFirst().get();
        // Waits until the tab's adapter exists and holds exactly the expected number of rows.
        BackendRule.waitFor(() -> tab.adapter != null && tab.adapter.getItemCount() == rows);
        idle(100);
        return tab;
    }

    /** A row's buttons, scrolled into view. */
    static ViewGroup row(OrderListFragment tab, int row) {
        // A holder only exists for a laid-out row, so the row is scrolled into view and given time
        // before it is looked up.
        tab.recyclerView.scrollToPosition(row);
        idle(100);
        return tab.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.order_buttons);
    }

    /** The texts of a row's buttons. */
    static String buttons(OrderListFragment tab, int row) {
        ViewGroup buttons = row(tab, row);
        StringBuilder texts = new StringBuilder();
        // Button texts are joined by single spaces and trimmed, so a row with no buttons gives "".
        for (int i = 0; i < buttons.getChildCount(); i++) texts.append(((TextView) buttons.getChildAt(i)).getText()).append(' ');
        return texts.toString().trim();
    }

    static void tapButton(OrderListFragment tab, int row, String text) {
        // Waits 600 ms before each tap and 100 ms after it. Every button with the given text is
        // clicked.
        idle(600);
        ViewGroup buttons = row(tab, row);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(text)) buttons.getChildAt(i).performClick();
        }
        idle(100);
    }

    @Test
    public void orderListDeletesConfirmsReceiptReviewsAndBuysAgain() {
        int uid = shopper(backend, "13800006666");
        JsonObject cancelled = order(backend, "3-1-L:1");
        // Status 6 is the cancelled state, set directly on the server's order.
        cancelled.addProperty("status", 6);
        JsonObject sent = order(backend, "1-1-M:1");
        backend.server.orders.ship(sent);
        OrderListFragment tab = openList(fromMe(R.id.allOrderView), 2);
        assertEquals("查看物流 确认收货", buttons(tab, 0));
        assertEquals("", buttons(tab, 1));
        // Tapping the status text of a cancelled row asks to delete it. The confirm below removes
        // the row, and the server sets status to -1.
        tab.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_status).performClick();
        idle(100);
        tab.alert.confirmButton.performClick();
        BackendRule.waitFor(() -> tab.adapter.getItemCount() == 1);
        assertEquals(-1, cancelled.get("status").getAsInt());
        tapButton(tab, 0, "确认收货");
        tab.alert.confirmButton.performClick();
        // Confirming receipt moves the order to status 5, and the row's buttons change to buy
        // again, logistics and review.
        BackendRule.waitFor(() -> buttons(tab, 0).equals("再次购买 查看物流 评价晒单"));
        assertEquals(5, sent.get("status").getAsInt());
        tapButton(tab, 0, "评价晒单");
        Intent review = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InputCommentActivity.class.getName(), review.getComponent().getClassName());
        // The review screen is given the order's id as orderId.
        assertEquals(sent.get("id").getAsInt(), review.getIntExtra("orderId", 0));
        tapButton(tab, 0, "再次购买");
        // Buying again puts the goods back in the server's bag, finishes the list screen and
        // leaves the main pager on index 3.
        BackendRule.waitFor(() -> tab.getActivity().isFinishing());
        assertEquals("1-1-M", backend.server.bag.list(uid).get(0).get("uuid").getAsString());
        assertEquals(3, MainPagerLayout.currentIndex);
    }

    static OrderDetailActivity openDetail(JsonObject order) {
        return openDetail(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", order.get("id").getAsInt()));
    }

    static OrderDetailActivity openDetail(Intent intent) {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // Waits until the detail has its order JSON, then lets the app settle and drains the
        // starts made while loading.
        BackendRule.waitFor(() -> detail.orderJson != null);
        AppStart.settle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return detail;
    }

    /** Waits for the screen the app starts next, letting the app's timers (a success dialog's 2.5 s) run. */
    static Intent waitForStart(Class<?> screen) {
        // peek leaves the intent queued. Each round idles 100 ms so app timers such as a 2.5 s
        // success dialog can fire before the next check.
        BackendRule.waitFor(() -> {
            idle(100);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        // Only now is the intent taken, and it must be for the expected screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void orderDetailPaysAgainAndCancels() {
        shopper(backend, "13800007777");
        JsonObject unpaid = order(backend, "3-1-L:1");
        // orderEndTime is in seconds. 630 s ahead shows 10 minutes, because 630 / 60 = 10.5 counts
        // whole minutes only.
        unpaid.addProperty("orderEndTime", System.currentTimeMillis() / 1000 + 630);
        OrderDetailActivity detail = openDetail(unpaid);
        assertEquals("待付款　剩余10分系统将自动取消订单", detail.statusView.getText().toString());
        assertEquals("¥165.00", detail.aPayAmountText.getText().toString());
        tap(detail, R.id.toPayBtn);
        detail.payMenu.getView().findViewById(R.id.aliPay_view).performClick();
        detail.payMenu.getView().findViewById(R.id.pay_button).performClick();
        // The test expects the Alipay attempt to end in a payment-failed toast, leaving the order
        // unpaid.
        BackendRule.waitFor(() -> ShadowToast.getLatestToast() != null && lastToast().equals("支付失败"));

        tap(detail, R.id.cancelOrderBtn);
        detail.alert.confirmButton.performClick();
        Intent list = waitForStart(OrderListActivity.class);
        // After a cancel, the detail opens the list at state 0, and the server's order becomes
        // status 6.
        assertEquals(0, list.getIntExtra("state", -1));
        assertEquals(6, unpaid.get("status").getAsInt());
    }

    @Test
    public void sentOrderShowsItsLogisticsAndIsReceivedThenDeleted() {
        shopper(backend, "13800008888");
        JsonObject sent = order(backend, "3-1-L:2");
        backend.server.orders.ship(sent);
        OrderDetailActivity detail = openDetail(sent);
        // The tracking title shows a waybill number made of "YU" followed by the order's payId.
        assertEquals("圆通速递已揽收，运单号 YU" + sent.get("payId").getAsString(), detail.trackingView.titleView.getText().toString());
        tap(detail, R.id.tracking_layout);
        LogisticsDetailActivity logistics = Robolectric.buildActivity(LogisticsDetailActivity.class, waitForStart(LogisticsDetailActivity.class)).setup().get();
        BackendRule.waitFor(() -> logistics.traceAdapter.getItemCount() == 1);
        assertEquals("YU" + sent.get("payId").getAsString(), logistics.trackNumberView.getText().toString());
        // The logistics screen shows the same number and the yuantong express code.
        assertEquals("yuantong", logistics.expressCodeView.getText().toString());

        tap(detail, R.id.confirmReceiptBtn);
        detail.alert.confirmButton.performClick();
        // Confirming receipt opens the list at state 5, the same status the order gets.
        assertEquals(5, waitForStart(OrderListActivity.class).getIntExtra("state", 0));
        assertEquals(5, sent.get("status").getAsInt());

        // An order link resolves to the order detail, which shows that order
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mallapp://order/detail?orderId=" + sent.get("id").getAsInt()));
        // The manifest must map the mallapp order link to the detail screen.
        assertEquals(OrderDetailActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        OrderDetailActivity done = openDetail(link);
        assertEquals(sent.get("payId").getAsString(), done.payIdText.getText().toString());
        // The first four characters of the first trace's text are skipped before the signer line
        // is compared.
        assertEquals("签收人：张三", sent.getAsJsonArray("traces").get(0).getAsJsonObject().get("context").getAsString().substring(4));
        tap(done, R.id.moreBtnMore);
        done.moreMenu.getView().findViewById(R.id.detail_menu_delete).performClick();
        idle(100);
        done.alert.confirmButton.performClick();
        // Deleting from the more menu sets the server's status to -1.
        BackendRule.waitFor(() -> sent.get("status").getAsInt() == -1);
    }

    /** An order in a status, reviewed or not, of one line of 2 pieces with some in after-sales. */
    private static JSONObject state(int status, boolean commented, int inService) {
        // Each built order has one line of 2 pieces with no completed after-sales, varying only in
        // status, review flag and pieces in service.
        return JSONObject.parse("{\"status\":" + status + ",\"isComment\":" + commented
                + ",\"buyDetail\":[{\"num\":2,\"onServeAmount\":" + inService + ",\"serveSuccessAmount\":0}]}");
    }

    private static String texts(ViewGroup buttons) {
        // A hidden bar reads "-". Each selected (highlighted) button is marked with a trailing
        // "*".
        if (buttons.getVisibility() != View.VISIBLE) return "-";
        AppStart.assertSized(buttons);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView button = (TextView) buttons.getChildAt(i);
            texts.append(button.getText()).append(button.isSelected() ? "*" : "").append(' ');
        }
        return texts.toString().trim();
    }

    /** The list's buttons and the detail's bottom bar by status, review and after-sales; only a done or cancelled row's status deletes. */
    @Test
    public void buttonsFollowTheOrderState() {
        // A bare activity only serves as the context for the widgets built on their own below.
        Activity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OrderListButtons list = new OrderListButtons(screen, null);
        OrderDetailBottomButtons detail = new OrderDetailBottomButtons(screen, null);
        // Each key is a status, optionally followed by "c" for reviewed or by a count of pieces in
        // after-sales. For example, "3 2" means sent with both pieces in service, which hides the
        // list buttons and highlights both detail buttons.
        String[][] expected = {
                {"1", "付款*", "取消订单 付款"},
                {"2", "-", "申请退款"},
                {"3", "查看物流 确认收货*", "申请售后 确认收货"},
                {"3 2", "-", "申请售后* 确认收货*"},
                {"5", "再次购买 查看物流 评价晒单*", "更多 申请售后 评价晒单"},
                {"5 1", "再次购买 查看物流 售后详情 评价晒单*", "更多 申请售后 评价晒单"},
                {"5 c", "再次购买 查看物流 评价晒单*", "删除订单 申请售后 重新购买"},
                {"6", "", "删除订单 重新购买"}};
        for (String[] row : expected) {
            String[] key = row[0].split(" ");
            // For example, "5 1" parses to status 5, not reviewed and 1 piece in service. A plain
            // "6" gives not reviewed and 0 in service.
            JSONObject order = state(Integer.parseInt(key[0]), key.length > 1 && key[1].equals("c"),
                    key.length > 1 && !key[1].equals("c") ? Integer.parseInt(key[1]) : 0);
            list.setOrder(order);
            detail.updateButtons(order);
            // The key is passed as the assertion message, so a failure names the row that broke.
            assertEquals(row[0], row[1], texts(list));
            assertEquals(row[0], row[2], texts(detail).trim());
        }

        OrderListAdapter adapter = new OrderListAdapter(screen);
        List<Integer> deleted = new ArrayList<>();
        adapter.setButtonListener((order, id) -> deleted.add(order.getInt("status")));
        View status = new View(screen);
        status.setId(R.id.tv_status);
        // A view given the status id stands in for the row's status text. Only statuses 5 and 6
        // reach the listener.
        for (int s : new int[]{1, 2, 3, 5, 6}) adapter.handleClick(status, state(s, false, 0));
        assertEquals(List.of(5, 6), deleted);
    }

    /** The unpaid order's countdown: whole minutes left by the server's clock, 5 s a tick, closed once the time is up. */
    @Test
    public void unpaidCountdownEndsTheOrder() {
        Activity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OrderDetailStatus status = new OrderDetailStatus(screen, null);
        // Now is 1,000,000,000 ms (1,000,000 s), and orderEndTime is in seconds. So 179 s are
        // left, which shows 2 whole minutes.
        status.setNowTime(1_000_000_000L);
        status.setOrder(JSONObject.parse("{\"status\":1,\"orderEndTime\":1000179}"));
        assertEquals("待付款　剩余2分系统将自动取消订单", status.getText().toString());
        // The first countdown's timer is stopped before a second order is set on the same widget.
        status.timer.stop();
        status.setNowTime(1_000_000_000L);
        // 4 s left shows 0 whole minutes while the timer still runs.
        status.setOrder(JSONObject.parse("{\"status\":1,\"orderEndTime\":1000004}"));
        assertEquals("待付款　剩余0分系统将自动取消订单", status.getText().toString());
        // One tick is sent by hand instead of waiting 5 s. At that tick the time is up, so the
        // text drops to the plain unpaid label and the timer is cleared.
        status.timer.handler.sendEmptyMessage(status.timer.messageId);
        idle(10);
        assertEquals("待付款", status.getText().toString());
        assertNull(status.timer);
        // An end time equal to now shows the order as closed at once.
        status.setOrder(JSONObject.parse("{\"status\":1,\"orderEndTime\":1000000}"));
        assertEquals("交易已关闭", status.getText().toString());
        // Status 6 shows as cancelled whatever its end time.
        status.setOrder(JSONObject.parse("{\"status\":6,\"orderEndTime\":1000900}"));
        assertEquals("已取消", status.getText().toString());
    }
}
