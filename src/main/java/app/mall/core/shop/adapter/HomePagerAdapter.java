/*
 * Pages the home screen tabs from a JSON array. Position 0 is a HomeBodyFragment, and each later
 * position is a HomeThemeFragment given that tab's id as its category. Fragments are cached by
 * position, and page titles come from each tab's name.
 */
package app.mall.core.shop.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.mall.fragment.HomeBodyFragment;
import com.bradetix.mall.mall.fragment.HomeThemeFragment;

import app.common.EmptyChecks;

public class HomePagerAdapter extends FragmentPagerAdapter {
    public final JSONArray tabs = new JSONArray();
    /**
     * Keyed by position, so after setThemes changes the list, a position that already has a
     * fragment keeps it along with its old category id.
     */
    public final SparseArray<Fragment> fragmentCache = new SparseArray<>();

    public HomePagerAdapter(FragmentManager fm) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 ignores its tab entry. tabs still needs an entry there, because getCount and
        // getPageTitle count it.
        if (position == 0) {
            if (fragmentCache.get(position) == null) {
                fragmentCache.append(position, new HomeBodyFragment());
            }
        } else {
            JSONObject json = tabs.getJSONObject(position);
            if (fragmentCache.get(position) == null) {
                HomeThemeFragment fragment = new HomeThemeFragment();
                fragment.setCategoryId(json.getInt("id"));
                fragmentCache.append(position, fragment);
            }
        }
        return fragmentCache.get(position);
    }

    public void setThemes(JSONArray themes) {
        // Null or empty input leaves no pages, not even the body page.
        this.tabs.clear();
        if (EmptyChecks.isJsonArrayNotEmpty(themes)) {
            this.tabs.addAll(themes);
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        JSONObject json = tabs.getJSONObject(position);
        return json.getString("name");
    }

}
