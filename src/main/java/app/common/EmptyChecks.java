/*
 * Null-tolerant emptiness checks for JSON containers, strings, lists, maps and arrays. Each
 * returns true only when the value is non-null and holds at least one element or character, so
 * null and empty both give false.
 */
package app.common;

import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * @Description 判断是否非空
 */
public final class EmptyChecks {
    public static boolean isJsonArrayNotEmpty(JSONArray items) {
        return items != null && !items.isEmpty();
    }

    public static boolean isJsonObjectNotEmpty(JSONObject object) {
        return object != null && !object.isEmpty();
    }

    public static boolean isStringNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public static boolean isListNotEmpty(List<?> values) {
        return values != null && !values.isEmpty();
    }

    public static boolean isMapNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isArrayNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }
}
