/*
 * Tests the product detail page as it is opened from the home feed's liked-products list. It
 * checks what the page shows, and where its colour-and-size choice, collect button and share
 * option lead. Each test logs in if it needs a user, launches with Screens.main, and taps a
 * product title. The detail screen is then built from the intent that tap started. Later screens,
 * such as the order confirmation or a record list, are reached the same way through their started
 * intents.
 */
package com.bradetix.mall.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bradetix.mall.AppStart;
import com.bradetix.mall.R;
import com.bradetix.mall.MainActivity;
import com.bradetix.mall.mall.activity.ProductDetailActivity;
import com.bradetix.mall.mall.activity.ProductRecordListActivity;
import com.bradetix.mall.mall.dialog.ColorDialog;
import com.bradetix.mall.mall.fragment.HomeBodyFragment;
import com.bradetix.mall.mall.fragment.MeFragment;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.order.activity.ConfirmOrderActivity;
import com.bradetix.mall.util.Platform;

import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The product detail page as the home feed opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Screens.main must have run first, because MainPagerLayout.tabs is read statically. The title
     * is tapped in likeProductLayout, and the detail is built from the intent that tap started.
     */
    private static ProductDetailActivity openFromHome(String title) {
        HomeBodyFragment body = Screens.child(MainPagerLayout.tabs[0].fragment, HomeBodyFragment.class);
        Screens.tap(body.likeProductLayout, title);
        return Screens.next(ProductDetailActivity.class);
    }

    /** The detail shows the product and its reviews; colour and size are chosen and handed on to buy. */
    @Test
    public void detailShowsTheProductAndTheChosenSizeGoesToTheOrder() {
        Screens.login(backend, "13800002222");
        Screens.main();
        ProductDetailActivity detail = openFromHome("碎花连衣裙");
        String shown = Screens.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Aurora\u00a0碎花连衣裙") && shown.contains("销量 320"));
        // The reviews preview
        assertTrue(shown, shown.contains("用户评价（2）|阿青|颜色和图片一致。|小林|版型很好，面料舒服。"));
        assertFalse(detail.bottomButtons.isDisabled());
        detail.findViewById(R.id.btn_comment).performClick();
        // The comment button moves the detail header to position 1.
        assertEquals(1, detail.detailHeader.getPosition());
        // Tapping the first image page opens a dialog. It is dismissed and settled so the buy flow
        // below starts from the plain page.
        detail.imagePager.viewPager.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        AppStart.settle();

        detail.findViewById(R.id.btn_buy_now).performClick();
        AppStart.settle();
        ColorDialog dialog = detail.colorDialog;
        Screens.tap(dialog.colorLayout, "雾蓝");
        // 雾蓝 S has no stock: its chip can't be chosen
        assertFalse(((View) Screens.withText(dialog.sizeLayout, "S").getParent()).isEnabled());
        Screens.tap(dialog.sizeLayout, "M");
        // Choosing 雾蓝 and then M shows that pair's stock of 5.
        assertEquals("库存5件", dialog.stockView.getText().toString());
        // The size tab confirms the choice. The order intent's idAndNos extra is compared as a
        // whole string.
        dialog.sizeTab.performClick();
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1-2-M:1", order.getStringExtra("idAndNos"));
    }

    /** The collect button keeps the product as a favourite; the my page lists favourites and browse history. */
    @Test
    public void collectedProductIsAFavouriteAndViewedOnesAreInTheHistory() {
        Screens.login(backend, "13800003333");
        MainActivity main = Screens.main();
        // The shirt is opened before the coat, so the coat is the newer entry in the browse
        // history.
        openFromHome("修身衬衫");
        ProductDetailActivity detail = openFromHome("羊毛大衣");
        detail.findViewById(R.id.btn_collect).performClick();
        AppStart.settle();
        assertEquals("收藏成功", Screens.lastToast());
        assertTrue(detail.findViewById(R.id.btn_collect).isSelected());

        // Tab 4 of the main pager holds the MeFragment.
        MeFragment me = (MeFragment) Screens.tab(main, 4);
        me.collectView.performClick();
        // split takes the first visible text of the favourites list, which must be the collected
        // coat.
        assertEquals("羊毛大衣", Screens.texts(Screens.next(ProductRecordListActivity.class).recyclerView).split("\\|")[0]);
        AppStart.settle();
        me.browseView.performClick();
        String history = Screens.texts(Screens.next(ProductRecordListActivity.class).recyclerView);
        // The pattern requires the coat first, with the shirt somewhere after it, each followed by
        // other texts.
        assertTrue(history, history.matches("羊毛大衣\\|.*修身衬衫\\|.*"));
    }

    /** A share option sends the product's page to WeChat through the SDK (which has no WeChat app to hand it to here). */
    @Test
    public void shareSendsTheProductPageToWeChat() {
        Screens.main();
        ProductDetailActivity detail = openFromHome("复古跑鞋");
        detail.findViewById(R.id.iv_share).performClick();
        AppStart.settle();
        Screens.tap(detail.shareDialog.getView(), "朋友圈");
        // Platform.getInstance() holds the page address the share built. productId=5 is the id
        // this test expects for 复古跑鞋.
        assertTrue(Platform.getInstance().webpageUrl, Platform.getInstance().webpageUrl.contains("/share/product/main.html?productId=5&route="));
    }
}
