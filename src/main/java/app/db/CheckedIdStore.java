package app.db;

import android.content.Context;

import com.bradetix.mall.entity.JSONArray;

import java.util.LinkedHashSet;
import java.util.Set;

import app.common.CacheProperties;

/**
 * Keeps the uuids of the bag's checked items, as a JSON array in the cache file that
 * CartUtil.removeCheckedCartItems also reads, so that the bag shows the same selection after a
 * reload or a restart.
 */
public final class CheckedIdStore extends BaseStore {
    public static final String CACHE_NAME = "shop.cart.checked.id.properties";

    public static Set<String> getCheckedIds(Context context) {
        JSONArray array = JSONArray.parse(CacheProperties.readCache(context, CACHE_NAME));
        Set<String> ids = new LinkedHashSet<>();
        for (int i = 0; i < array.size(); i++) {
            ids.add(array.getString(i));
        }
        return ids;
    }

    public static void saveCheckedIds(Context context, Set<String> ids) {
        JSONArray array = new JSONArray();
        array.addAll(ids);
        CacheProperties.writeCache(context, CACHE_NAME, array.toString());
    }

    /**
     * A product just added to the bag starts checked.
     */
    public static void addCheckedId(Context context, String uuid) {
        Set<String> ids = getCheckedIds(context);
        ids.add(uuid);
        saveCheckedIds(context, ids);
    }

    /**
     * uuids is the comma-separated list of the items that went into an order; null removes none.
     */
    public static void removeCheckedIds(Context context, String uuids) {
        if (uuids == null) {
            return;
        }
        Set<String> ids = getCheckedIds(context);
        for (String uuid : uuids.split(",")) {
            ids.remove(uuid.trim());
        }
        saveCheckedIds(context, ids);
    }
}
