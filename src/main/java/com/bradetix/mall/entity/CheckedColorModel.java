/*
 * Counts keyed by string: get(String) reads an absent entry as 0, and set simply stores the value.
 */
package com.bradetix.mall.entity;

import java.util.HashMap;

@SuppressWarnings("serial")
public class CheckedColorModel extends HashMap<String, Integer> {

    public int get(String key) {
        Integer number = super.get(key);
        return number != null ? number : 0;
    }

    public void set(String key, Integer value) {
        put(key, value);
    }
}
