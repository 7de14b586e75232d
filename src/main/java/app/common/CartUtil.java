/*
 * Removes the given cart item ids from a cached list of checked ids: it reads the cached JSON
 * text, parses it into an array, removes each id and writes the array back under the same cache
 * name.
 */
package app.common;

import android.content.Context;

import com.bradetix.mall.entity.JSONArray;

import java.util.ArrayList;

public final class CartUtil {
    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    public static void removeCheckedCartItems(final Context context, final JSONArray ids) {
        if (context == null) {
            return;
        }
        
        // A null context or an empty id array leaves the cache untouched.
        if (EmptyChecks.isJsonArrayNotEmpty(ids)) {
            final String CACHE_NAME = "shop.cart.checked.id.properties";
            final String checkedCartIds = CacheProperties.readCache(context, CACHE_NAME);
            final JSONArray checkedCartIdList = JSONArray.parse(checkedCartIds);
            for (int i = 0, len = ids.size(); i < len; ++i) {
                final String _id = ids.getString(i);
                checkedCartIdList.remove(_id);
            }
            CacheProperties.writeCache(context, CACHE_NAME, checkedCartIdList.toString());
        }
    }
}
