/*
 * Tests the main screen's start-up popups (advert, new-user gift bag, sent coupons) and its
 * browsing tabs (home feed, category tab, classify tab, flash-sale tab) under Robolectric. Each
 * test launches the app through Screens.main and finds a popup by its class's simple name in the
 * activity's fragment manager. It taps views by the text they show and follows the intents the app
 * starts, opening each next screen with Screens.next or checking where an intent resolves. What a
 * tap claimed is checked by reading the backend rule's server maps, such as sessions and owned
 * coupons.
 */
package com.bradetix.mall.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.bradetix.mall.AppStart;
import com.bradetix.mall.MainActivity;
import com.bradetix.mall.R;
import com.bradetix.mall.mall.activity.DiscountProductActivity;
import com.bradetix.mall.mall.activity.ProductDetailActivity;
import com.bradetix.mall.mall.activity.ProductListActivity;
import com.bradetix.mall.mall.dialog.FiltrateDialog;
import com.bradetix.mall.mall.fragment.DiscountFragment;
import com.bradetix.mall.mall.fragment.HomeBodyFragment;
import com.bradetix.mall.mall.fragment.HomeThemeFragment;
import com.bradetix.mall.mall.fragment.MallFragment;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.mall.dialog.HomeAdvertDialog;
import com.bradetix.mall.mall.dialog.NewSentCoupons;
import com.bradetix.mall.mall.dialog.NewUserGiftBag;

import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

/** The main screen's start popups and its browsing tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test method. Tests read
     * backend.server's maps directly to see what the app sent.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Returns null when no fragment carries the tag equal to the class's simple name. The cast
     * fails if the fragment under that tag is not a DialogFragment.
     */
    private static DialogFragment dialog(MainActivity main, Class<?> type) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }


    /**
     * Pauses and resumes the same activity without recreating it, then lets pending work settle.
     * The tests use this to check whether a closed popup comes back on resume.
     */
    private static void resume(MainActivity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppStart.settle();
    }

    /** The advert pops up once; a tap opens its route, which the product detail answers. */
    @Test
    public void homeAdvertShowsOnceAndOpensItsRoute() {
        MainActivity main = Screens.main();
        // The advert dialog must be showing after a plain launch; if it is not, dialog() returns
        // null and this line throws. The tap goes to the dialog's advert image view.
        dialog(main, HomeAdvertDialog.class).getView().findViewById(R.id.advert_image).performClick();
        // Robolectric records started intents without launching them; this takes the most recent
        // one the click started.
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mallapp://goods/detail?productId=4", route.getDataString());
        // Resolving the intent through the package manager checks that the manifest maps this
        // mallapp route to the product detail screen. The click itself only gives a data string,
        // not a class.
        ResolveInfo target = main.getPackageManager().resolveActivity(route, 0);
        assertEquals(ProductDetailActivity.class.getName(), target.activityInfo.name);

        // A second launch finds no advert dialog, which is how "shows once" is checked.
        assertNull(dialog(Screens.main(), HomeAdvertDialog.class));
    }

    /** A new user's first login brings the gift bag; closing it claims the coupons, and it stays closed. */
    @Test
    public void newUserGiftBagClaimsTheCouponsOnce() {
        // Screens.login enters the SMS code the server recorded for this number, and waits until
        // the login screen is finishing.
        Screens.login(backend, "13800004444");
        MainActivity main = Screens.main();
        DialogFragment gift = dialog(main, NewUserGiftBag.class);
        // Screens.tap climbs from the text view to the nearest parent with a click listener, so
        // the text need not be the clickable view.
        Screens.tap(gift.getView(), "关闭");
        // Takes the uid from the first value in the server's session map, which this test treats
        // as the user who just logged in.
        int uid = backend.server.sessions.values().iterator().next();
        // Three owned coupons after the close is what shows the close claimed them.
        assertEquals(3, backend.server.coupons.owned.get(uid).size());

        // After the resume, neither the gift bag nor the sent-coupons dialog is shown again.
        resume(main);
        assertNull(dialog(main, NewUserGiftBag.class));
        assertNull(dialog(main, NewSentCoupons.class));
    }

    /** A user whose gift was not seen here gets the sent coupons listed; closing claims them. */
    @Test
    public void sentCouponsAreListedAndClaimedOnClose() {
        Screens.login(backend, "13800005555");
        // With this cache file deleted before launch, the launch is expected to show
        // NewSentCoupons instead of the gift bag, as the next assert checks.
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.user.coupon.properties").delete();
        MainActivity main = Screens.main();
        DialogFragment sent = dialog(main, NewSentCoupons.class);
        assertNotNull(sent);
        // texts joins every visible text with "|", so each contains call only checks that a coupon
        // name appears somewhere in the dialog.
        String shown = Screens.texts(sent.getView());
        assertTrue(shown, shown.contains("新人立减券") && shown.contains("新人折扣券") && shown.contains("包邮券"));
        // Settling after the dismiss lets the claim request finish before the server's owned list
        // is read.
        sent.dismiss();
        AppStart.settle();
        int uid = backend.server.sessions.values().iterator().next();
        assertEquals(3, backend.server.coupons.owned.get(uid).size());

        // a single sent coupon is claimed by its button
        backend.server.coupons.sent.put(uid, List.of(backend.server.coupons.owned.get(uid).get(0).deepCopy()));
        // The resume makes the screen fetch the sent list again, which now holds one copy of an
        // already owned coupon.
        resume(main);
        Screens.tap(dialog(main, NewSentCoupons.class).getView(), "立即领取");
        // Four owned coupons means the three from before plus the one copy claimed by the button,
        // and the dialog is gone after the claim.
        assertEquals(4, backend.server.coupons.owned.get(uid).size());
        assertNull(dialog(main, NewSentCoupons.class));
    }

    /** The main screen can be recreated while it shows the sent coupons. */
    @Test
    public void mainScreenIsRecreatedWhileItShowsTheSentCoupons() {
        Screens.login(backend, "13800006666");
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.user.coupon.properties").delete();
        // The activity is built through a controller, not Screens.main, so that the test can call
        // recreate on it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.settle();
        assertNotNull(dialog(main.get(), NewSentCoupons.class));
        // recreate destroys the activity and builds it again from its saved state, with its
        // fragments restored. The test passes as long as nothing throws here or in the settle
        // after it.
        main.recreate();
        AppStart.settle();
    }

    /** The feed shows its sections; a block opens its list, the flash-sale strip the discount tab. */
    @Test
    public void homeFeedOpensItsListsAndTheFlashSaleTab() {
        MainActivity main = Screens.main();
        // MainPagerLayout.tabs is read statically. The home body is a child of tab 0's fragment,
        // not of the activity.
        HomeBodyFragment body = Screens.child(MainPagerLayout.tabs[0].fragment, HomeBodyFragment.class);
        String shown = Screens.texts(body.getView());
        // Because texts puts "|" between neighbouring texts, "碎花连衣裙|新人价¥99" requires the price
        // text to come right after the title in view order.
        assertTrue(shown, shown.contains("碎花连衣裙|新人价¥99") && shown.contains("限时秒杀") && shown.contains("复古跑鞋|¥459 ¥599"));

        Screens.tap(body.blockLayout, "男士衣橱");
        // The block tap starts ProductListActivity. titles drops texts starting with ¥, 销量 or 新人,
        // leaving only product names in row order.
        assertEquals("修身衬衫|工装夹克", Screens.titles(Screens.next(ProductListActivity.class).findViewById(R.id.list)));
        body.discountLayout.performClick();
        AppStart.settle();
        // Page 2 of the main pager is the same index Screens.tab(main, 2) uses for the
        // DiscountFragment in flashSaleTabListsTheRunningSlot.
        assertEquals(2, main.pagerLayout.getCurrentItem());
    }

    /** A pull up at the end of the feed loads its next page. */
    @Test
    public void homeFeedLoadsItsNextPageOnAPullUp() {
        Screens.main();
        HomeBodyFragment body = Screens.child(MainPagerLayout.tabs[0].fragment, HomeBodyFragment.class);
        // The scroll view is taken as the refresh layout's first child; the cast fails if another
        // view sits there.
        NestedScrollView feed = (NestedScrollView) body.refreshLayout.getChildAt(0);
        // NestedScrollView.scrollTo clamps the value to its largest scroll, so asking for the
        // whole content height leaves the feed at its end.
        feed.scrollTo(0, feed.getChildAt(0).getHeight());
        // Four touch slops make the move count as a drag. For example, with a slop of 8 px the
        // finger moves 32 px.
        int pull = ViewConfiguration.get(body.getContext()).getScaledTouchSlop() * 4;
        // The finger goes down at y 600 and moves to 600 - pull, which is an upward pull. No
        // ACTION_UP is sent.
        body.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0));
        body.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 600 - pull, 0));
        AppStart.settle();
        // After one pull-up the fragment's page counter must read 2.
        assertEquals(2, body.page);
    }

    /** A category tab lists its products, sorted by price and narrowed by the filter's price and brand. */
    @Test
    public void categoryTabSortsAndFilters() {
        MainActivity main = Screens.main();
        Fragment home = MainPagerLayout.tabs[0].fragment;
        ((TabLayout) home.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppStart.settle();
        // The category tab's fragment is found among the home fragment's children once the tab at
        // index 1 is selected and settled.
        HomeThemeFragment theme = Screens.child(home, HomeThemeFragment.class);
        assertEquals("碎花连衣裙|羊毛大衣", Screens.titles(theme.productLayout));

        // One click on the price label reverses the default order of the two products.
        theme.sortLayout.priceLabel.performClick();
        AppStart.settle();
        assertEquals("羊毛大衣|碎花连衣裙", Screens.titles(theme.productLayout));

        theme.sortLayout.filtrateLabel.performClick();
        AppStart.settle();
        FiltrateDialog filter = theme.filtrateDialog;
        // Only the max price is set, and it is set before the brand chip is tapped and the dialog
        // is confirmed.
        filter.conditionsLayout.maxPriceInput.setText("1000");
        Screens.tap(filter.conditionsLayout.brandGrid, "木棉");
        Screens.tap(filter.getView(), "确定");
        // Of the two products, only 羊毛大衣 passes both the 1000 price limit and the 木棉 brand.
        assertEquals("羊毛大衣", Screens.titles(theme.productLayout));
        // The filter label stays selected while a filter is applied.
        assertTrue(theme.sortLayout.filtrateLabel.isSelected());
    }

    /** The classify tab lists all brands by initial; a category's brand page opens that brand's products. */
    @Test
    public void classifyTabOpensABrandsProducts() {
        // Tab 1 of the main pager holds the MallFragment.
        MallFragment mall = (MallFragment) Screens.tab(Screens.main(), 1);
        assertEquals("全部品牌|女装|男装|鞋靴|箱包", Screens.texts(mall.typeList));
        String all = Screens.texts(mall.pagerAdapter.getItem(0).getView());
        // Each initial letter shows as its own text before that letter's brand names.
        assertTrue(all, all.startsWith("A|Aurora|B|北岸|C|Cedar"));

        // Position 3 of the type list is 鞋靴, going by the order asserted above. The view argument
        // may be null because the list only needs the position and id.
        mall.typeList.performItemClick(null, 3, mall.typeAdapter.getItemId(3));
        AppStart.settle();
        // Pager page 3 matches type position 3; tapping the brand there opens its product list.
        Screens.tap(mall.pagerAdapter.getItem(3).getView(), "木棉");
        assertEquals("切尔西靴", Screens.titles(Screens.next(ProductListActivity.class).findViewById(R.id.list)));
    }

    /** The discount tab opens on the running slot; its products are on sale there and open to a buyable detail. */
    @Test
    public void flashSaleTabListsTheRunningSlot() {
        DiscountFragment discount = (DiscountFragment) Screens.tab(Screens.main(), 2);
        String slots = Screens.texts(discount.tabLayout);
        // Three slots, each a five-character time with a colon in the middle followed by its state
        // text. The "." in the pattern matches any character.
        assertTrue(slots, slots.matches("..:..\\|已开抢\\|..:..\\|抢购中\\|..:..\\|即将开始"));
        // Item 1, the middle slot, is the one whose state reads 抢购中.
        assertEquals(1, discount.viewPager.getCurrentItem());
        // instantiateItem is used to reach the fragment the adapter holds for position 1, so the
        // running slot's view can be read.
        View running = ((Fragment) discount.viewPager.getAdapter().instantiateItem(discount.viewPager, 1)).getView();
        String shown = Screens.texts(running);
        assertTrue(shown, shown.contains("工装夹克|¥ 299|¥599|已卖") && shown.contains("切尔西靴"));

        Screens.tap(running, "工装夹克");
        ProductDetailActivity detail = Screens.next(ProductDetailActivity.class);
        // A product opened from the running slot can be bought, and its count-down row is visible.
        assertFalse(detail.bottomButtons.isDisabled());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.count_down_layout).getVisibility());

        // the same slots as a screen of its own, started by its intent
        DiscountProductActivity screen = Robolectric.buildActivity(DiscountProductActivity.class).setup().get();
        AppStart.settle();
        assertEquals(slots, Screens.texts(screen.tabLayout));
    }
}
