/*
 * Exercises three local stores on Robolectric's application context: CheckedIdStore's set of
 * checked bag ids, SearchHistoryStore's search history and DistrictRepository's district table.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradetix.mall.entity.District;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.SearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.common.CartUtil;
import app.common.SearchHistoryStore;

/**
 * The app's local stores keep what the screens save and give it back after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void checkedBagItemsAreKeptUntilOrdered() {
        CheckedIdStore.saveCheckedIds(context, new HashSet<>(Arrays.asList("u1", "u2", "u3")));
        // addCheckedId adds to the saved set rather than replacing it, so three saved ids plus u4
        // make four.
        CheckedIdStore.addCheckedId(context, "u4");
        assertEquals(new HashSet<>(Arrays.asList("u1", "u2", "u3", "u4")), CheckedIdStore.getCheckedIds(context));

        // The order's items leave the selection: the comma-joined uuidList of the checkout...
        CheckedIdStore.removeCheckedIds(context, "u1,u2");
        // removeCheckedIds splits the comma-joined string, so u1,u2 takes out both and leaves u3
        // and u4.
        assertEquals(new HashSet<>(Arrays.asList("u3", "u4")), CheckedIdStore.getCheckedIds(context));
        // A null list is accepted and removes nothing; the last assertion still counts on u4 being
        // there.
        CheckedIdStore.removeCheckedIds(context, null);
        // ...and the paid order's cart list.
        JSONArray paid = new JSONArray();
        paid.add("u3");
        // CartUtil.removeCheckedCartItems takes the paid ids as a JSONArray and removes them from
        // the same store, leaving only u4.
        CartUtil.removeCheckedCartItems(context, paid);
        assertEquals(new HashSet<>(Arrays.asList("u4")), CheckedIdStore.getCheckedIds(context));
    }

    @Test
    public void searchHistoryIsNewestFirstWithoutRepeats() throws InterruptedException {
        // A fresh context starts with no history.
        assertTrue(SearchHistoryStore.loadSearchHistory(context).isEmpty());
        SearchHistoryStore.saveSearchHistory(context, "dress");
        // The short sleeps keep the saves apart in time, so their order is unambiguous.
        Thread.sleep(5);
        SearchHistoryStore.saveSearchHistory(context, "bag");
        Thread.sleep(5);
        // Saving dress again puts it first instead of adding a second entry, and the blank text is
        // not kept, so two entries remain.
        SearchHistoryStore.saveSearchHistory(context, "dress");
        SearchHistoryStore.saveSearchHistory(context, "  ");

        List<SearchHistory> history = SearchHistoryStore.loadSearchHistory(context);
        assertEquals(2, history.size());
        assertEquals("dress", history.get(0).getText());
        assertEquals("bag", history.get(1).getText());
    }

    @Test
    public void districtsAreFilledOnceAndReadByParent() {
        DistrictRepository repository = DistrictRepository.create(context);
        repository.saveDistricts();
        // A second save must leave the same rows as one save, as the index-based checks below
        // show.
        repository.saveDistricts();

        // Parent 0 gives the provinces in stored order: the first is 北京市 and the third 浙江省.
        List<District> provinces = repository.getDistrictsByParent(0);
        assertEquals("北京市", provinces.get(0).getName());
        District zhejiang = provinces.get(2);
        assertEquals("浙江省", zhejiang.getName());
        // Children are looked up through the parent's districtId, giving Zhejiang's cities and
        // then Hangzhou's two districts, the first with code 330102.
        List<District> cities = repository.getDistrictsByParent(zhejiang.getDistrictId());
        assertEquals(Arrays.asList("杭州市", "宁波市"), Arrays.asList(cities.get(0).getName(), cities.get(1).getName()));
        List<District> districts = repository.getDistrictsByParent(cities.get(0).getDistrictId());
        assertEquals(2, districts.size());
        assertEquals(330102, districts.get(0).getCode());
    }
}
