/*
 * Tests the product lists reached by category block, by chosen ids, by theme intent and by search,
 * together with their sort bar and price filter. Lists are opened the way a user gets to them: by
 * tapping home blocks or search words, then building the screen from the intent that tap started.
 * The theme list is the exception and is built directly from an intent with extras. The shared
 * filter helper opens the filter dialog from a sort bar, fills in the price bounds and confirms,
 * so each test only checks the titles left afterwards.
 */
package com.bradetix.mall.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bradetix.mall.AppStart;
import com.bradetix.mall.MainActivity;
import com.bradetix.mall.R;
import com.bradetix.mall.mall.activity.ProductListActivity;
import com.bradetix.mall.mall.activity.ProductListByIdsActivity;
import com.bradetix.mall.mall.activity.ProductListByThemeActivity;
import com.bradetix.mall.mall.activity.SearchProductActivity;
import com.bradetix.mall.mall.activity.SearchProductResultActivity;
import com.bradetix.mall.mall.dialog.FiltrateDialog;
import com.bradetix.mall.mall.fragment.HomeBodyFragment;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.mall.widget.ProductSortLayout;

import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.Collectors;

/** Product lists by brand, ids or theme, and search, with their sort and filter. */
@RunWith(RobolectricTestRunner.class)
public class ProductListJobsTest {

    /**
     * JUnit builds a new rule for each test, so every test starts with its own backend.
     */
    @Rule
    public final BackendRule backend = new BackendRule();


    /** Opens the filter from the sort bar, sets the price range and confirms. */
    static void filter(ProductSortLayout sort, FragmentManager manager, String min, String max) {
        // The dialog is looked up by the tag "FiltrateDialog" in the given manager after the label
        // click has settled. The cast fails if it is shown under another tag.
        sort.filtrateLabel.performClick();
        AppStart.settle();
        FiltrateDialog dialog = (FiltrateDialog) manager.findFragmentByTag("FiltrateDialog");
        // An empty string leaves that price field blank.
        dialog.conditionsLayout.minPriceInput.setText(min);
        dialog.conditionsLayout.maxPriceInput.setText(max);
        // The confirm tap settles before returning, so the caller sees the list as the filter left
        // it.
        Screens.tap(dialog.getView(), "确定");
    }

    /**
     * A category's list sorts by sales and narrows by the filter's price (the filter's
     * values were taken for other ones and dropped); the order holds over a filter and a refresh.
     */
    @Test
    public void categoryListSortsAndFiltersByPrice() {
        Screens.main();
        HomeBodyFragment body = Screens.child(MainPagerLayout.tabs[0].fragment, HomeBodyFragment.class);
        Screens.tap(body.blockLayout, "男士衣橱");
        ProductListActivity list = Screens.next(ProductListActivity.class);
        View rows = list.findViewById(R.id.list);
        assertEquals("修身衬衫|工装夹克", Screens.titles(rows));

        // Sorting by sales reverses the default order of the two products.
        list.sortLayout.salesLabel.performClick();
        AppStart.settle();
        assertEquals("工装夹克|修身衬衫", Screens.titles(rows));
        // With a minimum of 100, both products stay in the list.
        filter(list.sortLayout, list.getSupportFragmentManager(), "100", "");
        // onRefresh is called directly with the screen's refresh layout, instead of through a pull
        // gesture.
        list.onRefresh(list.refreshLayout);
        AppStart.settle();
        assertEquals("工装夹克|修身衬衫", Screens.titles(rows));
        // Raising the minimum to 200 drops the shirt and keeps the jacket.
        filter(list.sortLayout, list.getSupportFragmentManager(), "200", "");
        assertEquals("工装夹克", Screens.titles(rows));
    }

    /** A home block of chosen products lists them. */
    @Test
    public void blockListsItsProducts() {
        Screens.main();
        HomeBodyFragment body = Screens.child(MainPagerLayout.tabs[0].fragment, HomeBodyFragment.class);
        // This block opens ProductListByIdsActivity, not ProductListActivity; Screens.next fails
        // if another class was started.
        Screens.tap(body.blockLayout, "包袋精选");
        assertEquals("托特包|双肩背包", Screens.titles(Screens.next(ProductListByIdsActivity.class).productListView));
    }

    /** The theme list, started by its intent, narrows by the filter's price. */
    @Test
    public void themeListFiltersByPrice() {
        // The theme list takes brandId 1 and a title as intent extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListByThemeActivity.class)
                .putExtra("brandId", 1).putExtra("title", "Aurora");
        ProductListByThemeActivity list = Robolectric.buildActivity(ProductListByThemeActivity.class, intent).setup().get();
        AppStart.settle();
        assertEquals("碎花连衣裙|托特包", Screens.titles(list.productListView));
        // Setting only the maximum, 150, leaves just the tote bag.
        filter(list.sortLayout, list.getSupportFragmentManager(), "", "150");
        assertEquals("托特包", Screens.titles(list.productListView));
    }

    /** Hot words and history lead to results; the results narrow by the filter's price. */
    @Test
    public void searchFindsByKeywordAndKeepsHistory() {
        MainActivity main = Screens.main();
        // The search icon sits in the home tab's fragment view.
        MainPagerLayout.tabs[0].fragment.getView().findViewById(R.id.ic_search).performClick();
        SearchProductActivity search = Screens.next(SearchProductActivity.class);
        String hot = Screens.texts(search.searchBodyLayout.hotSearchGrid);
        assertTrue(hot, hot.startsWith("连衣裙|跑鞋|大衣"));
        // Tapping a hot word opens the results screen straight away.
        Screens.tap(search.searchBodyLayout.hotSearchGrid, "跑鞋");
        assertEquals("复古跑鞋", Screens.titles(Screens.next(SearchProductResultActivity.class).findViewById(R.id.flow_listview)));

        search.searchInput.setText("无此商品");
        // onEditorAction with IME_ACTION_SEARCH acts like the keyboard's search key.
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchProductResultActivity results = Screens.next(SearchProductResultActivity.class);
        assertTrue(Screens.texts(results.loadStateView).contains("未找到相关商品"));
        // The results screen has its own input. A new search there reloads the same screen, so no
        // Screens.next is needed.
        EditText again = results.findViewById(R.id.input_search);
        again.setText("Aurora");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        View rows = results.findViewById(R.id.flow_listview);
        assertEquals("碎花连衣裙|托特包", Screens.titles(rows));
        ProductSortLayout sort = results.findViewById(R.id.product_sort_layout);
        filter(sort, results.getSupportFragmentManager(), "", "150");
        assertEquals("托特包", Screens.titles(rows));

        // Resuming the search screen makes it show its history again. Only the two typed searches
        // are listed, newest first, and the hot word is not among them.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(search);
        AppStart.settle();
        assertEquals("Aurora|无此商品", Screens.texts(search.searchBodyLayout.historyLayout));
    }
}
