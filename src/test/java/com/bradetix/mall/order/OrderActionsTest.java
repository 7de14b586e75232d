package com.bradetix.mall.order;

import static com.bradetix.mall.mall.BagTest.idle;
import static com.bradetix.mall.mall.BagTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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
import com.bradetix.mall.order.activity.OrderListActivity;
import com.bradetix.mall.order.fragment.OrderListFragment;
import com.google.gson.JsonObject;

import app.common.HttpClientHelper;
import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J20 the order list and its actions, J21 the order detail, J22 logistics; the rules of the order states. */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static final Application app = RuntimeEnvironment.getApplication();

    /** Logs a user in and gives the user an address; returns the uid. */
    public static int shopper(BackendRule backend, String phone) {
        int uid = login(backend, phone).get("uid").getAsInt();
        JsonObject address = new JsonObject();
        address.addProperty("id", 1);
        address.addProperty("name", "张三");
        address.addProperty("phone", phone);
        address.addProperty("address", "上海市徐汇区");
        address.addProperty("address1", "漕溪北路1号");
        address.addProperty("isDefault", 1);
        backend.server.addresses.list(uid).add(address);
        return uid;
    }

    /** An unpaid order of the goods ("uuid:num,..."), posted as the confirm screen posts it; returns the stand-in's order. */
    public static JsonObject order(BackendRule backend, String colorNums) {
        Map<String, Object> post = new HashMap<>();
        post.put("colorNums", colorNums);
        post.put("addressId", 1);
        post.put("postType", 2);
        post.put("payType", 2);
        RestResponse[] answer = {null};
        HttpClientHelper.newInstance(app, false).post("https://api.example/shop/app/order/pay", post, r -> answer[0] = r);
        BackendRule.waitFor(() -> answer[0] != null);
        return backend.server.orders.orders.get(JSONObject.parse(answer[0].data).getInt("orderId"));
    }

    /** Starts the program, opens the "my" tab and taps one of its entries; returns what that starts. */
    public static Intent fromMe(int entry) {
        List<Activity> shown = AppStart.launch();
        ((MainActivity) shown.get(shown.size() - 1)).tabLayout.tabs.get(4).performClick();
        idle(600);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        MainPagerLayout.tabs[4].fragment.getView().findViewById(entry).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    static OrderListFragment openList(Intent intent, int rows) {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        OrderListFragment tab = (OrderListFragment) list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isResumed()).findFirst().get();
        BackendRule.waitFor(() -> tab.adapter != null && tab.adapter.getItemCount() == rows);
        idle(100);
        return tab;
    }

    /** A row's buttons, scrolled into view. */
    static ViewGroup row(OrderListFragment tab, int row) {
        tab.recyclerView.scrollToPosition(row);
        idle(100);
        return tab.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.order_buttons);
    }

    /** The texts of a row's buttons. */
    static String buttons(OrderListFragment tab, int row) {
        ViewGroup buttons = row(tab, row);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < buttons.getChildCount(); i++) texts.append(((TextView) buttons.getChildAt(i)).getText()).append(' ');
        return texts.toString().trim();
    }

    static void tapButton(OrderListFragment tab, int row, String text) {
        idle(600);
        ViewGroup buttons = row(tab, row);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(text)) buttons.getChildAt(i).performClick();
        }
        idle(100);
    }

    @Test
    public void orderListConfirmsReceiptBuysAgainAndReviews() {
        int uid = shopper(backend, "13800006666");
        JsonObject unpaid = order(backend, "3-1-L:1");
        JsonObject sent = order(backend, "1-1-M:1");
        backend.server.orders.ship(sent);
        OrderListFragment tab = openList(fromMe(R.id.allOrderView), 2);
        assertEquals("查看物流 确认收货", buttons(tab, 0));
        assertEquals("付款", buttons(tab, 1));
        tapButton(tab, 0, "确认收货");
        tab.alert.confirmButton.performClick();
        BackendRule.waitFor(() -> sent.get("status").getAsInt() == 5);
        idle(100);
        assertEquals("再次购买 查看物流 评价晒单", buttons(tab, 0));
        tapButton(tab, 0, "评价晒单");
        Intent review = shadowOf(app).getNextStartedActivity();
        assertEquals(InputCommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(sent.get("id").getAsInt(), review.getIntExtra("orderId", 0));
        tapButton(tab, 0, "再次购买");
        BackendRule.waitFor(() -> tab.getActivity().isFinishing());
        assertEquals("1-1-M", backend.server.bag.list(uid).get(0).get("uuid").getAsString());
        assertEquals(3, MainPagerLayout.currentIndex);
    }
}
