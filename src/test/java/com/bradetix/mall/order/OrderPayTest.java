/*
 * Drives the confirm-order screen against the fake backend that BackendRule holds. shopper seeds a
 * user with coupons and a two-item bag, and confirm or confirmBag opens the screen and waits for
 * its order data. tap, answer and pay then stand in for the user's clicks and for the results of
 * the sub-screens. PayTask's test status fails the payment unless a test sets success and puts the
 * failing status back afterwards. Each test checks the order the backend stored, the amount shown,
 * the toasts and the screens started next.
 */
package com.bradetix.mall.order;

import static com.bradetix.mall.mall.Screens.idle;
import static com.bradetix.mall.mall.Screens.lastToast;
import static com.bradetix.mall.mall.Screens.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bradetix.mall.AppStart;
import com.bradetix.mall.R;
import com.bradetix.mall.entity.Address;
import com.bradetix.mall.mall.activity.AddressChooseActivity;
import com.bradetix.mall.mall.activity.PaySuccessActivity;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.order.activity.ChooseCouponActivity;
import com.bradetix.mall.order.activity.ConfirmOrderActivity;
import com.bradetix.mall.order.activity.OrderDetailActivity;
import com.bradetix.mall.order.activity.OrderListActivity;
import com.bradetix.mall.order.fragment.OrderListFragment;
import com.google.gson.JsonObject;

import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;

/** Confirming the order and paying, the pay-success page, and the rules before paying. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by shopper and read by confirmBag and the assertions, so shopper must run before either.
     */
    private int uid;

    /** A new user with the new-user coupons claimed, an address if asked, and in the bag 1-1-M (new-user price 99) and 3-1-L (159). */
    private void shopper(boolean withAddress) {
        // With an address, the shared OrderActionsTest.shopper makes the user; without one, a
        // plain login gives the uid.
        uid = withAddress ? OrderActionsTest.shopper(backend, "13800005555") : login(backend, "13800005555").get("uid").getAsInt();
        // Moves the coupons sent to the new user into the owned set, so they count as claimed; the
        // remove leaves nothing pending in sent.
        backend.server.coupons.owned.put(uid, backend.server.coupons.sent.remove(uid));
        backend.server.bag.put(uid, "1-1-M", 1, true);
        backend.server.bag.put(uid, "3-1-L", 1, true);
    }

    /** The confirm screen, opened as the bag's check out or the product page's buy now opens it. */
    private ConfirmOrderActivity confirm(Intent intent) {
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // The screen loads its order preview from the backend in the background, so the test waits
        // for orderData before reading anything.
        BackendRule.waitFor(() -> confirm.orderData != null);
        AppStart.settle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return confirm;
    }

    private ConfirmOrderActivity confirmBag() {
        StringBuilder ids = new StringBuilder();
        // Joins the ids of the bag's items with commas and puts no comma before the first.
        backend.server.bag.list(uid).forEach(i -> ids.append(ids.length() > 0 ? "," : "").append(i.get("id").getAsString()));
        return confirm(new Intent(app, ConfirmOrderActivity.class).putExtra("idAndNos", ids.toString())
                .putExtra("uuidList", "3-1-L,1-1-M".getBytes(StandardCharsets.UTF_8)).putExtra("type", 0));
    }

    /** Taps a view of the screen, past its double-tap guard. */
    static void tap(Activity activity, int id) {
        // The 600 ms idle lets the view's double-tap guard pass since the last tap, and the 100 ms
        // after it lets the click's posted work run.
        idle(600);
        activity.findViewById(id).performClick();
        idle(100);
    }

    /** Sends the confirm screen what the sub-screen it started answers. */
    private static void answer(ConfirmOrderActivity confirm, Class<?> screen, Intent data) {
        // Checks that the screen started for a result is the expected one before handing back
        // RESULT_OK and the data, so a wrong sub-screen fails here.
        ShadowActivity.IntentForResult asked = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(screen.getName(), asked.intent.getComponent().getClassName());
        shadowOf(confirm).receiveResult(asked.intent, Activity.RESULT_OK, data);
    }

    private void pay(ConfirmOrderActivity confirm, int way) {
        tap(confirm, R.id.pay_action);
        // The pay menu exists only once pay_action has passed its checks; the pay way is picked
        // before the pay button is pressed.
        confirm.payMenu.getView().findViewById(way).performClick();
        confirm.payMenu.getView().findViewById(R.id.pay_button).performClick();
    }

    @Test
    public void confirmAndPayLeavesAnUnpaidOrderWhenThePaymentFails() {
        shopper(true);
        ConfirmOrderActivity confirm = confirmBag();
        assertEquals("张三", confirm.addressLayout.tvName.getText().toString());
        // The new-user cash coupon of 20 is applied without being chosen.
        assertEquals("- ¥20", confirm.couponLayout.tvCouponValue.getText().toString());
        tap(confirm, R.id.order_confirm_normal);
        confirm.remarkEdit.setText("放门口");
        pay(confirm, R.id.aliPay_view);

        // With PayTask at its failing status, the order is still created, and the screen opens the
        // order list on state 1 (unpaid) with the error toast.
        Intent unpaid = OrderActionsTest.waitForStart(OrderListActivity.class);
        assertEquals(1, unpaid.getIntExtra("state", 0));
        assertEquals("支付信息错误", lastToast());
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, unpaid).setup().get();
        // The list holds several tab fragments; the resumed one is the tab on screen.
        OrderListFragment tab = (OrderListFragment) orders.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isResumed()).findFirst().get();
        assertEquals(1, tab.state);
        BackendRule.waitFor(() -> tab.adapter != null && tab.adapter.getItemCount() == 1);
        JsonObject order = backend.server.orders.ordersOf(uid).get(0);
        assertEquals(1, order.get("status").getAsInt());
        // 99 + 159 = 258, minus the 20 coupon is 238, plus 6 for normal post is 244.
        assertEquals(244.0, confirm.payAmount, 0);
        assertEquals(244.0, order.get("aPayAmount").getAsDouble(), 0);
        assertEquals("放门口", order.get("mark").getAsString());
        // The bag is emptied once the order is made, even though the payment failed.
        assertTrue(backend.server.bag.list(uid).isEmpty());
    }

    @Test
    public void paidOrderOpensThePaySuccessPageAndTheOrder() {
        shopper(true);
        Intent paid;
        // Status 9000 makes the pay step succeed; the finally block restores 6001 so this static
        // status does not leak into later tests.
        PayTask.setResultStatusForTests("9000");
        try {
            // Buy now: one unit of product 5 with type 1 and its brand id, not the bag's items.
            ConfirmOrderActivity confirm = confirm(new Intent(app, ConfirmOrderActivity.class)
                    .putExtra("idAndNos", "5-1-40:1").putExtra("type", 1).putExtra("brandId", 5));
            tap(confirm, R.id.order_confirm_sf);
            pay(confirm, R.id.aliPay_view);
            paid = OrderActionsTest.waitForStart(PaySuccessActivity.class);
        } finally {
            PayTask.setResultStatusForTests("6001");
        }
        // This user has only the one order, so index 0 is it.
        int orderId = backend.server.orders.ordersOf(uid).get(0).get("id").getAsInt();
        assertEquals(orderId, paid.getIntExtra("orderId", 0));
        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, paid).setup().get();
        assertEquals(6, success.productList.getAdapter().getItemCount());
        tap(success, R.id.bt_view_order);
        Intent view = OrderActionsTest.waitForStart(OrderDetailActivity.class);
        assertEquals(orderId, view.getIntExtra("id", 0));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, view).setup().get();
        BackendRule.waitFor(() -> detail.orderJson != null);
        // The detail screen loads asynchronously, and its status text starts with the unpaid
        // label.
        assertTrue(detail.statusView.getText().toString().startsWith("待付款"));

        tap(success, R.id.bt_continue_shopping);
        assertTrue(success.isFinishing());
        // Continue shopping closes the page and leaves the main pager on its first tab.
        assertEquals(0, MainPagerLayout.currentIndex);
    }

    /** Back from the order it opened, the pay-success page can open it again. */
    @Test
    public void paySuccessViewOrderButtonIsEnabledAgainOnResume() {
        ActivityController<PaySuccessActivity> success = Robolectric.buildActivity(PaySuccessActivity.class,
                new Intent(app, PaySuccessActivity.class).putExtra("orderId", 7)).setup();
        tap(success.get(), R.id.bt_view_order);
        assertEquals(7, OrderActionsTest.waitForStart(OrderDetailActivity.class).getIntExtra("id", 0));
        // The tap disabled the button while the detail screen opened; the pause and resume cycle
        // must enable it again.
        success.pause().resume();
        assertTrue(success.get().findViewById(R.id.bt_view_order).isEnabled());
    }

    /** Before the pay menu opens: an address, a post type and an amount above zero. */
    @Test
    public void payingNeedsAnAddressAPostTypeAndAnAmount() {
        shopper(false);
        // A cash coupon of 258, the bag's whole price, so choosing it leaves nothing to pay.
        JsonObject whole = new JsonObject();
        whole.addProperty("id", 99);
        whole.addProperty("type", 0);
        whole.addProperty("cashAmount", 258);
        backend.server.coupons.owned.get(uid).add(whole);
        ConfirmOrderActivity confirm = confirmBag();
        // The user has no address yet, so the first check fails.
        tap(confirm, R.id.pay_action);
        assertEquals("请先选择收货地址", lastToast());

        tap(confirm, R.id.order_confirm_address);
        Address address = new Address();
        address.id = 7;
        address.name = "李四";
        answer(confirm, AddressChooseActivity.class, new Intent().putExtra("address", address));
        assertEquals("李四", confirm.addressLayout.tvName.getText().toString());
        tap(confirm, R.id.pay_action);
        assertEquals("请选择快递方式", lastToast());

        tap(confirm, R.id.order_confirm_sf);
        tap(confirm, R.id.order_confirm_coupon_layout);
        // With the whole-price coupon chosen at index 3, the amount is no longer above zero, so
        // the pay action refuses.
        answer(confirm, ChooseCouponActivity.class, new Intent().putExtra("checkedIndex", 3));
        tap(confirm, R.id.pay_action);
        assertEquals("支付金额错误", lastToast());
        // A refused pay action never builds the pay menu.
        assertNull(confirm.payMenu);
    }

    /** Cash and discount coupons chosen in the coupon screen, the free-post coupon against SF, and the pay way's discount. */
    @Test
    public void couponsAndPayWaysSetTheAmount() {
        shopper(true);
        ConfirmOrderActivity confirm = confirmBag();
        tap(confirm, R.id.order_confirm_coupon_layout);
        // peek leaves the request queued so answer can still take it below; the chooser is built
        // from the very intent the confirm screen sent.
        ShadowActivity.IntentForResult asked = shadowOf(confirm).peekNextStartedActivityForResult();
        ChooseCouponActivity chooser = Robolectric.buildActivity(ChooseCouponActivity.class, asked.intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.contents_list);
        assertEquals("5", ((TextView) list.getChildAt(1).findViewById(R.id.valueText)).getText().toString());
        // Row 1 is the discount coupon shown as 5; confirming puts its index in the chooser's
        // result intent.
        list.getChildAt(1).performClick();
        chooser.findViewById(R.id.confirm_btn).performClick();
        answer(confirm, ChooseCouponActivity.class, shadowOf(chooser).getResultIntent());
        tap(confirm, R.id.order_confirm_normal);
        // 258 at 5折 (shown 5, and 500 per thousand off), plus 6 for normal post
        assertEquals(135, confirm.payAmount, 0);

        tap(confirm, R.id.order_confirm_coupon_layout);
        // Reopening the chooser passes the current choice, index 1, so that row shows as checked.
        assertEquals(1, shadowOf(confirm).peekNextStartedActivityForResult().intent.getIntExtra("checkedIndex", -1));
        answer(confirm, ChooseCouponActivity.class, new Intent().putExtra("checkedIndex", 2));
        tap(confirm, R.id.order_confirm_sf);
        // Index 2 is the free-post coupon, which SF cannot go with, so the toast shows and the SF
        // box stays unchecked.
        assertEquals("使用包邮券状态下不能使用顺丰到付", lastToast());
        assertFalse(confirm.sfPostView.isChecked());

        tap(confirm, R.id.order_confirm_coupon_layout);
        answer(confirm, ChooseCouponActivity.class, new Intent().putExtra("checkedIndex", 0));
        tap(confirm, R.id.pay_action);
        // Picking WeChat Pay changes the amount the menu shows: 244 × 0.98 = 239.12.
        confirm.payMenu.getView().findViewById(R.id.wxPay_view).performClick();
        // (258 - 20 + 6) at WeChat Pay's 0.98
        assertTrue(confirm.payMenu.amountView.getText().toString().contains("239.12"));
    }
}
