package app.common;

import android.content.Context;

import com.bradetix.mall.entity.SearchHistory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Keeps the product search keywords in a properties file in the cache dir, each keyword with the
 * time it was last searched.
 */
public final class SearchHistoryStore {
    public static final String FILE_NAME = "product.properties";

    /**
     * A keyword searched again moves to the front instead of showing twice. Blank keywords are not
     * kept.
     */
    public static void saveSearchHistory(Context context, String keyword) {
        saveSearchHistory(context, FILE_NAME, keyword);
    }

    /**
     * The older search screens keep one file per kind of search ("product.properties",
     * "order.properties").
     */
    public static void saveSearchHistory(Context context, String fileName, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        Properties properties = CacheProperties.load(context, fileName);
        properties.setProperty(keyword.trim(), String.valueOf(System.currentTimeMillis()));
        CacheProperties.store(context, fileName, properties);
    }

    /**
     * Newest first; empty when nothing was searched yet.
     */
    public static List<SearchHistory> loadSearchHistory(Context context) {
        return loadSearchHistory(context, FILE_NAME);
    }

    public static List<SearchHistory> loadSearchHistory(Context context, String fileName) {
        Properties properties = CacheProperties.load(context, fileName);
        List<SearchHistory> list = new ArrayList<>();
        for (String text : properties.stringPropertyNames()) {
            SearchHistory history = new SearchHistory();
            history.setText(text);
            history.setCreateTime(Long.parseLong(properties.getProperty(text, "0")));
            list.add(history);
        }
        Collections.sort(list);
        return list;
    }

    public static void clear(Context context, String fileName) {
        new File(context.getCacheDir(), fileName).delete();
    }
}
