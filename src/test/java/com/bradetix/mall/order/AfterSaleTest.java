/*
 * Drives the after-sale flow end to end against BackendRule's server. A shipped order is seeded,
 * and the order detail's service button leads to choosing goods. The flow then enters a reason,
 * count and photos, submits, and follows the request through the list and detail to its return
 * parcel, cancel and delete. Each next screen is built by hand from the intent the previous one
 * recorded, via waitForStart. Assertions read both the screens and the server's JSON: its recorded
 * requests and the order it updates. Order and navigation helpers are shared with
 * OrderActionsTest, OrderPayTest and ReviewTest.
 */
package com.bradetix.mall.order;

import static com.bradetix.mall.mall.Screens.idle;
import static com.bradetix.mall.mall.Screens.lastToast;
import static com.bradetix.mall.order.OrderActionsTest.fromMe;
import static com.bradetix.mall.order.OrderActionsTest.openDetail;
import static com.bradetix.mall.order.OrderActionsTest.order;
import static com.bradetix.mall.order.OrderActionsTest.shopper;
import static com.bradetix.mall.order.OrderActionsTest.waitForStart;
import static com.bradetix.mall.order.OrderPayTest.tap;
import static com.bradetix.mall.order.ReviewTest.answer;
import static com.bradetix.mall.order.ReviewTest.choose;
import static com.bradetix.mall.order.ReviewTest.picked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradetix.mall.AppStart;
import com.bradetix.mall.R;
import com.bradetix.mall.mall.widget.EditNum;
import com.bradetix.mall.order.activity.AfterSaleDetailActivity;
import com.bradetix.mall.order.activity.AfterSaleInputLogisticsActivity;
import com.bradetix.mall.order.activity.AfterSaleInputReasonActivity;
import com.bradetix.mall.order.activity.AfterSaleListActivity;
import com.bradetix.mall.order.activity.AfterSalesChooseProductActivity;
import com.bradetix.mall.order.activity.OrderDetailActivity;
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

/** Asking for an after-sale from the order detail, the after-sale list and detail, the return parcel, cancel and delete. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

    /**
     * Its server holds the orders, addresses, bag and after-sale requests that the tests seed and
     * inspect.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** A sent order of 2 shirts and a dress. */
    private JsonObject sentOrder(String phone) {
        // Logs in with its own phone number and seeds address id 1, which the order post below
        // refers to.
        shopper(backend, phone);
        // Two pieces of uuid 3-1-L on the first line and one of 1-1-M on the second.
        JsonObject sent = order(backend, "3-1-L:2,1-1-M:1");
        backend.server.orders.ship(sent);
        // The order returned is the server's own object, so the tests see the app's changes in it
        // (onServeAmount) and can change it before a screen loads.
        return sent;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Waits until the screen class is the next one started, then builds it from that recorded
        // intent.
        T shown = Robolectric.buildActivity(screen, waitForStart(screen)).setup().get();
        AppStart.settle();
        return shown;
    }

    /** Picks the row of a bottom sheet whose text is the name, then its confirm button if it has one. */
    private static void pickRow(View sheet, String name) {
        ViewGroup rows = sheet.findViewById(R.id.container);
        // Every row whose text matches is clicked, not just the first, and each row is cast to
        // TextView.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(name)) rows.getChildAt(i).performClick();
        }
        // Some sheets choose on tap and have no confirm button, so the confirm is only clicked
        // when the sheet has one.
        if (sheet.findViewById(R.id.btn_confirm) != null) sheet.findViewById(R.id.btn_confirm).performClick();
        // Gives the click handlers 100 ms to run before the caller continues.
        idle(100);
    }

    @Test
    public void returnGoodsOfASentOrder() throws Exception {
        JsonObject sent = sentOrder("13800001111");
        // Read-storage access is granted up front, because the test later picks a receipt image
        // from the local gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(openDetail(sent), R.id.customerServiceBtn);
        AfterSalesChooseProductActivity choose = open(AfterSalesChooseProductActivity.class);
        // There is one row per order line: the shirt line of 2 and the dress line of 1.
        assertEquals(2, choose.itemContainer.getChildCount());
        choose.itemContainer.getChildAt(0).performClick();
        tap(choose, R.id.btn_refund_returns);
        AfterSaleInputReasonActivity reason = open(AfterSaleInputReasonActivity.class);
        // One shirt is chosen by default at ¥159. Setting the count to 2 below gives 2 × 159 =
        // ¥318.
        assertEquals("¥159", reason.totalPriceText.getText().toString());
        ((EditNum) reason.productLayout.getChildAt(0).findViewById(R.id.count_input)).setText("2");
        assertEquals("¥318", reason.totalPriceText.getText().toString());
        tap(reason, R.id.reason_view);
        pickRow(reason.reasonDialog.getView(), "发错货");
        reason.descriptionInput.setText("尺码不对");
        tap(reason, R.id.add_picture_btn);
        choose(reason.photoMenu, "本地图库");
        answer(reason, picked("receipt.png", true));
        // Waits until the picked image has been added to the screen's picture files.
        BackendRule.waitFor(() -> reason.pictureFiles != null && reason.pictureFiles.size() == 1);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        tap(reason, R.id.submit_btn);
        reason.alert.confirmButton.performClick();

        // waitForStart checks classes in start order, so the detail with the new request's id must
        // be started before the list.
        int shown = waitForStart(AfterSaleDetailActivity.class).getIntExtra("id", 0);
        waitForStart(AfterSaleListActivity.class);
        // The server keeps requests keyed by id, so the id the app opened finds the request it
        // posted.
        JsonObject request = backend.server.afterSales.requests.get(shown);
        // The chosen reason and the typed description are sent as one string joined by a colon.
        assertEquals("发错货:尺码不对", request.get("serveReason").getAsString());
        assertEquals(318, request.get("serveAmount").getAsInt());
        assertEquals(1, request.getAsJsonArray("pictures").size());
        // Both shirts of the first line are now counted as in service on the server's order.
        assertEquals(2, sent.getAsJsonArray("buyDetail").get(0).getAsJsonObject().get("onServeAmount").getAsInt());
    }

    /** A reason before sending; an exchange shows no amount; goods chosen before a type; an item's own button chooses it; only the pieces left can be asked for. */
    @Test
    public void afterSaleNeedsGoodsAndAReasonWithinThePiecesLeft() {
        JsonObject sent = sentOrder("13800001212");
        // One of the two shirts is marked as already in service before the detail loads, so only
        // one can still be asked for.
        sent.getAsJsonArray("buyDetail").get(0).getAsJsonObject().addProperty("onServeAmount", 1);
        OrderDetailActivity detail = openDetail(sent);
        tap(detail, R.id.customerServiceBtn);
        AfterSalesChooseProductActivity choose = open(AfterSalesChooseProductActivity.class);
        tap(choose, R.id.btn_replace_goods);
        // With nothing ticked, the exchange button only shows a toast and does not move on.
        assertEquals("请选择要售后的商品", lastToast());

        // Lets the detail's pending work run before its row buttons are used again.
        idle(600);
        // The second row's own refund button opens the choose screen with that line (the dress)
        // already ticked.
        detail.colorListView.getChildAt(1).findViewById(R.id.refundButton).performClick();
        choose = open(AfterSalesChooseProductActivity.class);
        assertFalse(((CheckBox) choose.itemContainer.getChildAt(0).findViewById(R.id.check_box)).isChecked());
        assertTrue(((CheckBox) choose.itemContainer.getChildAt(1).findViewById(R.id.check_box)).isChecked());
        // The shirt row is ticked as well, so both lines go on to the reason screen.
        choose.itemContainer.getChildAt(0).performClick();
        tap(choose, R.id.btn_replace_goods);
        AfterSaleInputReasonActivity reason = open(AfterSaleInputReasonActivity.class);
        // An exchange hides the total amount row.
        assertEquals(View.GONE, reason.totalRow.getVisibility());
        // one shirt of two is in service already, and one dress was bought
        assertEquals(View.GONE, reason.productLayout.getChildAt(0).findViewById(R.id.count_input).getVisibility());
        tap(reason, R.id.submit_btn);
        // Submitting without a reason stops at a toast, and no request reaches the server.
        assertEquals("请选择申请原因", lastToast());
        assertTrue(backend.server.afterSales.requests.isEmpty());
    }

    @Test
    public void afterSaleListDetailReturnParcelCancelAndDelete() {
        JsonObject sent = sentOrder("13800001313");
        // Calls the detail's method directly with a bare View and the dress uuid, which preselects
        // that line without tapping a row.
        openDetail(sent).startAfterSales(new View(RuntimeEnvironment.getApplication()), "1-1-M");
        AfterSalesChooseProductActivity choose = open(AfterSalesChooseProductActivity.class);
        tap(choose, R.id.btn_refund_returns);
        AfterSaleInputReasonActivity reason = open(AfterSaleInputReasonActivity.class);
        tap(reason, R.id.reason_view);
        pickRow(reason.reasonDialog.getView(), "质量问题");
        tap(reason, R.id.submit_btn);
        reason.alert.confirmButton.performClick();
        // With no picture and no description, the request still posts once the reason is chosen
        // and confirmed.
        BackendRule.waitFor(() -> !backend.server.afterSales.requests.isEmpty());

        // The controller is kept so the list can be paused and resumed later, after the cancel, to
        // make it show the new state.
        ActivityController<AfterSaleListActivity> shownList = Robolectric.buildActivity(AfterSaleListActivity.class, fromMe(R.id.afterSalesLayout)).setup();
        AfterSaleListActivity list = shownList.get();
        BackendRule.waitFor(() -> list.adapter.getItemCount() == 1);
        idle(100);
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.contents_list);
        // The new return request is shown at the return-the-goods stage.
        assertEquals("售后进度：请回寄商品", ((TextView) rows.getChildAt(0).findViewById(R.id.progressText)).getText().toString());
        rows.getChildAt(0).performClick();
        AfterSaleDetailActivity detail = open(AfterSaleDetailActivity.class);
        // The detail counts as loaded once its data has an id.
        BackendRule.waitFor(() -> detail.serveData.containsKey("id"));
        assertEquals("售后中", detail.progress.tvStateTitle.getText().toString());

        tap(detail, R.id.logisticsSteps);
        // The parcel screen is started for a result, so the intent and request code are taken from
        // the detail's record.
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        AfterSaleInputLogisticsActivity parcel = Robolectric.buildActivity(AfterSaleInputLogisticsActivity.class, asked.intent).setup().get();
        tap(parcel, R.id.nextBtn);
        // The company is checked before the tracking number, so the first tap reports the missing
        // company.
        assertEquals("请选择快递公司", lastToast());
        tap(parcel, R.id.expressCompanyInput);
        // Waits for the three courier companies to be loaded into the dialog.
        BackendRule.waitFor(() -> parcel.logisticsDialog.logisticsList.size() == 3);
        pickRow(parcel.logisticsDialog.getView(), "中通快递");
        tap(parcel, R.id.nextBtn);
        assertEquals("请输入运单号", lastToast());
        parcel.trackNumberInput.setText("ZT123456");
        tap(parcel, R.id.nextBtn);
        // Each round idles 100 ms so the post completes and the screen finishes itself.
        BackendRule.waitFor(() -> { idle(100); return parcel.isFinishing(); });
        // Robolectric does not deliver the result, so the parcel screen's result intent is handed
        // back to the detail by hand. The detail then shows the number at child 2 and the company
        // at child 4.
        shadowOf(detail).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(parcel).getResultIntent());
        assertEquals("ZT123456", ((TextView) detail.logisticsSteps.getChildAt(2)).getText().toString());
        assertEquals("中通快递", ((TextView) detail.logisticsSteps.getChildAt(4)).getText().toString());
        // Only one request exists in this test, so the first value is the one that was posted.
        JsonObject request = backend.server.afterSales.requests.values().iterator().next();
        // The chosen company name reaches the server as its express code.
        assertEquals("zhongtong", request.get("expressCode").getAsString());

        tap(detail, R.id.cancelButton);
        detail.alert.confirmButton.performClick();
        BackendRule.waitFor(() -> { idle(100); return detail.isFinishing(); });
        // A cancelled request has state 3 on the server, and the dress line's pieces are released
        // back to 0 in service.
        assertEquals(3, request.get("state").getAsInt());
        assertEquals(0, sent.getAsJsonArray("buyDetail").get(1).getAsJsonObject().get("onServeAmount").getAsInt());
        shownList.pause().resume();
        BackendRule.waitFor(() -> {
            idle(100);
            // The same RecyclerView captured before the cancel is polled until the reloaded row
            // shows the cancelled progress.
            return ((TextView) rows.getChildAt(0).findViewById(R.id.progressText)).getText().toString().equals("售后进度：已取消");
        });
        Intent again = new Intent(RuntimeEnvironment.getApplication(), AfterSaleDetailActivity.class).putExtra("id", request.get("id").getAsInt());
        AfterSaleDetailActivity cancelled = Robolectric.buildActivity(AfterSaleDetailActivity.class, again).setup().get();
        // The delete view only becomes visible once this cancelled request's detail has loaded.
        BackendRule.waitFor(() -> cancelled.deleteView.getVisibility() == View.VISIBLE);
        tap(cancelled, R.id.deleteView);
        cancelled.alert.confirmButton.performClick();
        // The server marks the request with a deleted property rather than removing it from its
        // map.
        BackendRule.waitFor(() -> request.has("deleted"));
    }
}
