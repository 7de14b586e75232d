/*
 * Checks the start from the launcher and the main screen's tabs. AppStart.launch follows each
 * activity the app starts and returns them in order, and BackendRule answers the requests the
 * screens send. Both tests need MainActivity to be the last screen shown.
 */
package com.bradetix.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bradetix.mall.mall.activity.SplashActivity;
import com.bradetix.mall.mall.fragment.DiscountFragment;
import com.bradetix.mall.mall.fragment.HomeFragment;
import com.bradetix.mall.mall.fragment.MallFragment;
import com.bradetix.mall.mall.fragment.MeFragment;
import com.bradetix.mall.mall.fragment.ShopBagFragment;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.setting.activity.PrivateAgreementActivity;

import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The program's start from the launcher, and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static List<Class<?>> classes(List<Activity> activities) {
        return activities.stream().map(Object::getClass).collect(Collectors.toList());
    }

    @Test
    public void launcherReachesMainThroughThePrivacyScreenOnlyOnFirstStart() {
        // The first launch agrees on the privacy screen, and the app keeps that in its stored
        // state, so the second launch in the same test goes from SplashActivity straight to
        // MainActivity.
        assertEquals(Arrays.asList(SplashActivity.class, PrivateAgreementActivity.class, MainActivity.class),
                classes(AppStart.launch()));
        assertEquals(Arrays.asList(SplashActivity.class, MainActivity.class), classes(AppStart.launch()));
    }

    @Test
    public void eachTabOpensItsFragment() {
        List<Activity> shown = AppStart.launch();
        MainActivity main = (MainActivity) shown.get(shown.size() - 1);
        Class<?>[] pages = {HomeFragment.class, MallFragment.class, DiscountFragment.class, ShopBagFragment.class, MeFragment.class};
        // The tabs are clicked from last to first, so every click down to index 0 moves the pager
        // to a page other than the one just checked.
        for (int i = pages.length - 1; i >= 0; i--) {
            main.tabLayout.tabs.get(i).performClick();
            // Runs the main looper's queued work, so the page switch and the fragment's lifecycle
            // steps finish before the checks read them.
            shadowOf(Looper.getMainLooper()).idle();
            // MainPagerLayout.tabs is static and holds each tab's fragment, so the fragment is
            // read there and not through the activity.
            Fragment page = MainPagerLayout.tabs[i].fragment;
            assertEquals(i, main.pagerLayout.getCurrentItem());
            // The message names the expected fragment class. The page must be that class, resumed,
            // and have a created view.
            assertTrue(pages[i].getSimpleName(), pages[i].isInstance(page) && page.isResumed() && page.getView() != null);
        }
    }
}
