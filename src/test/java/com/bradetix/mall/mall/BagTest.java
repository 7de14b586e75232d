/*
 * Tests the shopping bag on two paths. On the product page, choices made in ColorDialog add an
 * item, and the server's bag and the local checked ids are then checked. On the main screen's tab
 * 3, ShopBagFragment lists items put into the server bag, grouped by brand, and the tests change
 * quantities with touch events on the EditNum stepper, delete through the confirm alert, and check
 * out to ConfirmOrderActivity. Started activities come from the application's queue, which the
 * tests empty before a checkout so an older start is not mistaken for the order screen.
 */
package com.bradetix.mall.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.bradetix.mall.AppStart;
import com.bradetix.mall.MainActivity;
import com.bradetix.mall.R;
import com.bradetix.mall.mall.activity.ProductDetailActivity;
import com.bradetix.mall.mall.dialog.ColorDialog;
import com.bradetix.mall.mall.fragment.ShopBagFragment;
import com.bradetix.mall.mall.widget.EditNum;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.mall.widget.ShopBagItemLayout;
import com.bradetix.mall.order.activity.ConfirmOrderActivity;
import com.google.gson.JsonObject;

import app.db.CheckedIdStore;

import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Adding to the bag from the product page, and the bag tab. */
@RunWith(RobolectricTestRunner.class)
public class BagTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void addToBagFromProductPage() {
        JsonObject user = Screens.login(backend, "13800002222");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", 1);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        BackendRule.waitFor(() -> detail.productData != null);
        detail.findViewById(R.id.btn_add_to_shop_bag).performClick();
        // Screens.idle gives the dialog time to show before its layouts are clicked.
        Screens.idle(100);
        ColorDialog dialog = detail.colorDialog;
        // The first colour and the second size are picked. The server then stores the item under
        // uuid 1-1-M.
        dialog.colorLayout.getChildAt(0).performClick();
        dialog.sizeLayout.getChildAt(1).performClick();
        dialog.colorTab.performClick();
        // The count badge on the bottom buttons shows 1 only after the add has been answered, so
        // the server's bag is read after that.
        BackendRule.waitFor(() -> detail.bottomButtons.countText.getText().toString().equals("1"));
        JsonObject item = backend.server.bag.list(user.get("uid").getAsInt()).get(0);
        assertEquals("1-1-M", item.get("uuid").getAsString());
        assertEquals(1, item.get("num").getAsInt());
        // The new item's uuid is also stored locally among the checked ids.
        assertTrue(CheckedIdStore.getCheckedIds(detail).contains("1-1-M"));
    }

    /** Opens the bag tab of the main screen, once its list has come. */
    private static ShopBagFragment openBag(int groups) {
        ShopBagFragment bag = (ShopBagFragment) Screens.tab(Screens.main(), 3);
        // itemContainer holds one child per brand group, so waiting for the expected count waits
        // for the list to arrive.
        BackendRule.waitFor(() -> bag.itemContainer.getChildCount() == groups);
        return bag;
    }

    private static ShopBagItemLayout.Item row(ShopBagFragment bag, int group) {
        // Returns the first item row inside the given brand group.
        return (ShopBagItemLayout.Item) ((ShopBagItemLayout) bag.itemContainer.getChildAt(group)).itemContainer.getChildAt(0);
    }

    /**
     * A finger's tap on the stepper's − (left) or + (right) zone, 24dp in from that edge, sent
     * through the main window at the stepper's place on the screen.
     */
    private static void press(EditNum stepper, boolean minus) {
        // The inset is 24dp in pixels. For example, at density 2.0 it is 48px, so a stepper at x
        // 100 and 300px wide gets its − tap at 148 and its + tap at 352.
        float inset = 24 * stepper.getResources().getDisplayMetrics().density;
        int[] at = new int[2];
        stepper.getLocationInWindow(at);
        float x = at[0] + (minus ? inset : stepper.getWidth() - inset);
        float y = at[1] + stepper.getHeight() / 2f;
        // The events go through the root view, so hit-testing picks the view under the point as a
        // finger's touch would, instead of calling the stepper directly.
        stepper.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        stepper.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Intent nextStarted() {
        // Each call removes the activity it returns from the application's queue, and returns null
        // once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void bagListsByBrandChangesQuantityDeletesAndChecksOut() {
        int uid = Screens.login(backend, "13800003333").get("uid").getAsInt();
        backend.server.bag.put(uid, "1-1-M", 1, true);
        backend.server.bag.put(uid, "3-1-L", 1, true);
        ShopBagFragment bag = openBag(2);
        // Group 0's select-all box is labelled with that group's brand name.
        assertEquals("北岸", ((ShopBagItemLayout) bag.itemContainer.getChildAt(0)).selectAllBox.getText().toString());
        bag.selectAllCheckBox.performClick();
        // After select-all, the checkout button counts both checked items.
        assertEquals("去结算（2）", bag.actionButton.getText().toString());

        assertEquals("¥258", bag.totalPriceView.getText().toString());
        press(row(bag, 1).numEdit, false);
        // The total goes from 258 to 357, so the row in group 1 costs 99 and its quantity is now
        // 2, as the server's record confirms.
        BackendRule.waitFor(() -> bag.totalPriceView.getText().toString().equals("¥357"));
        assertEquals(2, backend.server.bag.list(uid).get(1).get("num").getAsInt());
        press(row(bag, 1).numEdit, true);
        BackendRule.waitFor(() -> bag.totalPriceView.getText().toString().equals("¥258"));
        assertEquals(1, backend.server.bag.list(uid).get(1).get("num").getAsInt());

        // The first click switches the bag to edit mode, where the action button reads as delete.
        // The second click leaves edit mode before the row is deleted.
        bag.titleBar.rightButton.performClick();
        assertEquals("删除", bag.actionButton.getText().toString());
        bag.titleBar.rightButton.performClick();
        row(bag, 0).deleteView.performClick();
        Screens.idle(100);
        // The delete takes effect only after the alert's confirm button, and the list then shrinks
        // to one group.
        bag.alert.confirmButton.performClick();
        BackendRule.waitFor(() -> bag.itemContainer.getChildCount() == 1);
        // Group 0 held 3-1-L, so 1-1-M is the item left in the server's bag.
        assertEquals("1-1-M", backend.server.bag.list(uid).get(0).get("uuid").getAsString());

        // After the idle, the loop empties the started-activity queue, so the next start read is
        // the checkout's.
        Screens.idle(300);
        while (nextStarted() != null) ;
        bag.actionButton.performClick();
        Intent order = nextStarted();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets the server's id of the remaining item as idAndNos, and a type
        // extra of 0.
        assertEquals(backend.server.bag.list(uid).get(0).get("id").getAsString(), order.getStringExtra("idAndNos"));
        assertEquals(0, order.getIntExtra("type", -1));
    }

    /** A user who is no longer new confirms buying a new-user-price item at its original price; other items need no confirmation. */
    @Test
    public void newUserPriceNeedsConfirmationOnlyFromUsersWhoAreNotNew() {
        JsonObject user = Screens.login(backend, "13800004444");
        // The server record is marked as not a new user before the bag opens.
        user.addProperty("newUser", false);
        backend.server.bag.put(user.get("uid").getAsInt(), "1-1-M", 1, true);
        backend.server.bag.put(user.get("uid").getAsInt(), "3-1-L", 1, true);
        ShopBagFragment bag = openBag(2);
        while (nextStarted() != null) ;
        // After this checkbox click, checkout starts the order screen at once, with no alert.
        row(bag, 0).checkBox.performClick();
        bag.actionButton.performClick();
        assertEquals(ConfirmOrderActivity.class.getName(), nextStarted().getComponent().getClassName());

        row(bag, 1).checkBox.performClick();
        Screens.idle(300);
        bag.actionButton.performClick();
        Screens.idle(100);
        // With group 1's row also changed, checkout starts nothing until the alert's message has
        // been shown and confirmed.
        assertNull(nextStarted());
        assertEquals("【新人专享商品】您已是我们尊贵的会员，不能享受新人价", bag.alert.messageView.getText().toString());
        bag.alert.confirmButton.performClick();
        assertEquals(ConfirmOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
