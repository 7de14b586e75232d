/*
 * Pages one fragment per brand category in a JSON array. An entry with id -1 gets an
 * AllBrandFragment; any other entry gets a ClassifyBrandFragment built from its id and name.
 * Fragments are cached by entry id, so each id's fragment is built once for the adapter's
 * lifetime.
 */
package app.mall.core.shop.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.mall.fragment.AllBrandFragment;
import com.bradetix.mall.mall.fragment.ClassifyBrandFragment;

import app.common.EmptyChecks;

public class BrandPagerAdapter extends FragmentPagerAdapter {
    public final JSONArray brands = new JSONArray();
    /**
     * Keyed by brand id rather than position, so an entry that moves to a new position still gets
     * the fragment made for its id.
     */
    public final SparseArray<Fragment> fragmentCache = new SparseArray<>();

    public BrandPagerAdapter(FragmentManager fm) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        JSONObject json = this.brands.getJSONObject(position);
        int brandId = json.getInt("id");
        // id -1 stands for the "all brands" tab
        if (brandId == -1) {
            if (this.fragmentCache.get(brandId) == null) {
                this.fragmentCache.append(brandId, new AllBrandFragment());
            }
        } else {
            if (this.fragmentCache.get(brandId) == null) {
                this.fragmentCache.append(brandId, new ClassifyBrandFragment(brandId, json.getString("name")));
            }
        }
        return this.fragmentCache.get(brandId);
    }

    /**
     * Replaces the whole list; null or empty input leaves zero pages. The cache is not cleared, so
     * an id seen before keeps its earlier fragment, including the name it was built with.
     */
    public void setBrands(JSONArray brands) {
        this.brands.clear();
        if (EmptyChecks.isJsonArrayNotEmpty(brands)) {
            this.brands.addAll(brands);
        }
    }

    @Override
    public int getCount() {
        return this.brands.size();
    }

    @Override
    public long getItemId(int position) {
        return this.brands.getJSONObject(position).getInt("id");
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
