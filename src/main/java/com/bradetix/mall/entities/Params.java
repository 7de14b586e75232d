/*
 * Map of request parameters from String keys to String values. Entries go in through the add
 * methods, which call HashMap's own put, and each hands every entry to a callback with null values
 * replaced by an empty string.
 */
package com.bradetix.mall.entities;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

/**
 * 请求参数，规定key和value都不能为null
 */
public class Params extends HashMap<String, String> implements Serializable {

    public void add(String key, String value) {
        super.put(key, value);
    }

    /**
     * Stores nothing and returns null; the add methods go through super.put instead.
     */
    @Deprecated
    @Override
    public String put(String key, String value) {
        return null;
    }

    public void each(Callback callback) {
        Set<String> keys = keySet();
        for (String key : keys) {
            String value = get(key);
            if (value == null)
                value = "";
            callback.accept(key, value);
        }
    }

    public static interface Callback {
        void accept(@NonNull String key, @NonNull String value);
    }

    /**
     * Stores the decimal text of the int, e.g. 15 becomes "15".
     */
    public void add(String key, int value) {
        super.put(key, String.valueOf(value));
    }
}
