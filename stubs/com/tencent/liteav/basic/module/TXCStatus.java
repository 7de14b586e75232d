// Stand-in for LiteAV's status store (not served): values kept in memory per held handle, under a
// key and a sub-key (0 where none is given); reads of what is not there give 0.
package com.tencent.liteav.basic.module;

import java.util.HashMap;
import java.util.Map;

public class TXCStatus {
    private static final Map<String, Map<Long, Object>> handles = new HashMap<>();

    private static long slot(int key, int subKey) {
        return ((long) key << 32) | (subKey & 0xffffffffL);
    }

    /** Holds a handle. */
    public static synchronized void c(String handle) {
        handles.put(handle, new HashMap<>());
    }

    /** Releases a handle and its values. */
    public static synchronized void h(String handle) {
        handles.remove(handle);
    }

    /** Sets a value; false when the handle is not held. */
    public static boolean e(String handle, int key, Object value) {
        return d(handle, key, 0, value);
    }

    public static synchronized boolean d(String handle, int key, int subKey, Object value) {
        Map<Long, Object> values = handles.get(handle);
        if (values == null) {
            return false;
        }
        values.put(slot(key, subKey), value);
        return true;
    }

    private static synchronized Object get(String handle, int key, int subKey) {
        Map<Long, Object> values = handles.get(handle);
        return values == null ? null : values.get(slot(key, subKey));
    }

    public static int j(String handle, int key, int subKey) {
        Object value = get(handle, key, subKey);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static long b(String handle, int key, int subKey) {
        Object value = get(handle, key, subKey);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }
}
