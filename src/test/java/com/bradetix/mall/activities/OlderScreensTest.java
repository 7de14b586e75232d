/*
 * Tests the older screens one at a time. @Before signs in a user, and each test sets up the spells
 * or orders it needs through backend.server.spells.join. start() checks that the intent resolves
 * through the manifest, builds and sets up the activity, and settles it. Checks then run on the
 * visible texts under the window's decor view.
 */
package com.bradetix.mall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bradetix.mall.AppStart;
import com.bradetix.mall.mall.Screens;

import backend.BackendRule;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

/** The older screens with no newer twin, each started by its intent as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private JsonObject user;

    @Before
    public void logIn() {
        // The server record is kept, so tests can join spells as this user and look it up by uid.
        user = Screens.login(backend, "13800002222");
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // resolveActivity returns null when no manifest entry matches the intent, so the screen
        // must be declared as the intent addresses it.
        assertNotNull("declared in the manifest", app.getPackageManager().resolveActivity(intent, 0));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // settle() also fails the test if any shown text has no size, so each screen's layout is
        // checked too.
        AppStart.settle();
        return activity;
    }

    private static List<String> texts(Activity activity) {
        return AppStart.visibleTexts(activity.getWindow().getDecorView());
    }

    @Test
    public void mySpellsListTheOpenSpellOnItsTab() {
        backend.server.spells.join(user, 1);
        // The extra "index" 1 picks the tab the list opens on. The spell joined above must be
        // listed there.
        MySpellActivity screen = start(MySpellActivity.class, new Intent(app, MySpellActivity.class).putExtra("index", 1));
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains("碎花连衣裙") && texts.contains("进行中"));
        // The missing-member count appears inside a longer text, so only its start is matched.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("还差 1 人")));
    }

    /** A full spell pays its red packet to the member who joined; the balance screen shows it and leads to withdrawal. */
    @Test
    public void redPacketBalanceShowsWhatAFullSpellPaid() {
        backend.server.spells.join(user, 3);
        RedPacketBalanceActivity screen = start(RedPacketBalanceActivity.class, new Intent(app, RedPacketBalanceActivity.class));
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains("累计获得红包：5.00元") && texts.contains("托特包"));
        // A click on tv_cash must start RedPacketTXActivity. This is read from the application's
        // started-activity queue.
        screen.findViewById(com.bradetix.mall.R.id.tv_cash).performClick();
        assertEquals(RedPacketTXActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The second account option is chosen by a tap on it; the withdrawal goes to the account typed there. */
    @Test
    public void redPacketWithdrawalTakesTheChosenAccount() {
        backend.server.spells.join(user, 3);
        RedPacketTXActivity screen = start(RedPacketTXActivity.class, new Intent(app, RedPacketTXActivity.class));
        ((ViewGroup) screen.bankLayout.getChildAt(0)).getChildAt(0).performClick();
        // The second child of bankLayout is the form for the chosen option. Its children 0 and 2
        // are the fields filled here.
        ViewGroup form = (ViewGroup) screen.bankLayout.getChildAt(1);
        ((EditText) form.getChildAt(0)).setText("13800002222");
        ((EditText) form.getChildAt(2)).setText("张三");
        screen.submitButton.performClick();
        // The submit reaches the server asynchronously. withdrawn is keyed by uid and gets an
        // entry only once the request arrives.
        BackendRule.waitFor(() -> backend.server.spells.withdrawn.containsKey(user.get("uid").getAsInt()));
        // The amount must equal the 5.00 that the full spell paid, compared within 0.001.
        assertEquals(5.0, backend.server.spells.withdrawn.get(user.get("uid").getAsInt()), 0.001);
    }

    @Test
    public void orderSearchFindsTheOrdersMatchingTheKeyword() {
        // join returns the order's record, and its payId is the order number the results show.
        String open = backend.server.spells.join(user, 1).get("payId").getAsString();
        String refunded = backend.server.spells.join(user, 3).get("payId").getAsString();
        SearchActivity screen = start(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("searchType", "order.properties"));
        screen.searchInput.setText("托特");
        // onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
        // would, and settle lets the results arrive.
        screen.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        List<String> texts = texts(screen);
        // Only the spell-3 order's product contains the keyword, so its number must appear with
        // its cancelled status, and the spell-1 order must not.
        assertTrue(texts.toString(), texts.contains("订单号：" + refunded) && texts.contains("已取消") && !texts.contains("订单号：" + open));
    }

    /** The order rows bind where the default locale writes a decimal comma. */
    @Test
    public void orderSearchListsTheOrdersInACommaDecimalLocale() {
        Locale old = Locale.getDefault();
        // Under Locale.GERMANY, default number formatting writes 5,00 instead of 5.00, which the
        // order rows must survive.
        Locale.setDefault(Locale.GERMANY);
        try {
            orderSearchFindsTheOrdersMatchingTheKeyword();
        } finally {
            // The default locale is shared by the whole JVM, so it is restored even when the
            // search test fails.
            Locale.setDefault(old);
        }
    }

    @Test
    public void reviewListShowsEveryReviewOfTheProduct() {
        ProductCommentListActivity screen = start(ProductCommentListActivity.class,
                new Intent(app, ProductCommentListActivity.class).putExtra("productId", 1));
        List<String> texts = texts(screen);
        // Both reviews of product 1 must appear in the list.
        assertTrue(texts.toString(), texts.contains("版型很好，面料舒服。") && texts.contains("颜色和图片一致。"));
    }
}
