/*
 * Converts org.json trees into the app's own JSONArray and JSONObject types, and offers
 * null-tolerant readers over org.json. toJsonArray and toJsonObject call each other recursively:
 * nested objects and arrays are converted, and other values are copied as they are. Element reads
 * go through getArrayItem and getObjectValue, which print the stack trace and yield null instead
 * of throwing.
 */
package app.model.json;

import com.bradetix.mall.entity.JSONArray;

import java.util.Iterator;

public class JsonUtils {

    public static JSONArray toJsonArray(Object o) {
        // The argument must be an org.json.JSONArray. Any other type throws ClassCastException,
        // and null throws NullPointerException at length().
        org.json.JSONArray jsonArray = (org.json.JSONArray) o;
        JSONArray jsons = new JSONArray();
        for (int i = 0, size = jsonArray.length(); i < size; i++) {
            Object item = getArrayItem(jsonArray, i);
            if (item instanceof org.json.JSONObject) {
                jsons.add(toJsonObject(item));
            } else if (item instanceof org.json.JSONArray) {
                jsons.add(toJsonArray(asJsonArray(item)));
            } else {
                // Strings, numbers, booleans, org.json's JSONObject.NULL marker and the null from
                // a failed read are all added unchanged.
                jsons.add(item);
            }
        }

        return jsons;
    }

    public static com.bradetix.mall.entity.JSONObject toJsonObject(Object o) {
        org.json.JSONObject json = (org.json.JSONObject) o;
        com.bradetix.mall.entity.JSONObject jso = new com.bradetix.mall.entity.JSONObject();
        int len = json.length();
        // The do-while calls next() before hasNext(), so it needs the len > 0 guard. An empty
        // object returns an empty result.
        if (len > 0) {
            Iterator<String> it = json.keys();
            String key;
            Object value;
            do {
                key = it.next();
                value = getObjectValue(json, key);
                // Nested values are converted first, so {"a":{"b":[1]}} becomes an app object
                // holding an app object holding an app array.
                if (value instanceof org.json.JSONObject) {
                    jso.put(key, toJsonObject(asJsonObject(value)));
                } else if (value instanceof org.json.JSONArray) {
                    jso.put(key, toJsonArray(asJsonArray(value)));
                } else {
                    jso.put(key, value);
                }
            } while (it.hasNext());
        }
        return jso;
    }

    public static Object getArrayItem(org.json.JSONArray array, int index) {
        Object value;
        try {
            // Any exception from get, such as org.json's JSONException, becomes null after its
            // trace is printed.
            value = array.get(index);
        } catch (Exception exc) {
            exc.printStackTrace();
            value = null;
        }
        return value;
    }


    public static Object getObjectValue(org.json.JSONObject obj, String key) {
        Object value;
        try {
            // Keys come from keys(), so this read normally succeeds. Any exception still becomes
            // null rather than aborting the whole conversion.
            value = obj.get(key);
        } catch (Exception exc) {
            exc.printStackTrace();
            value = null;
        }
        return value;
    }

    public static org.json.JSONArray asJsonArray(Object o) {
        return (org.json.JSONArray) o;
    }

    public static org.json.JSONObject asJsonObject(Object o) {
        return (org.json.JSONObject) o;
    }

    // org.json readers for the older screens: a missing key, a JSON null or a null object gives
    // "", 0, false or an empty object/array, so callers use the result without checks.
    public static org.json.JSONObject parseObject(String text) {
        try {
            // Malformed or null text yields an empty object instead of an exception.
            return new org.json.JSONObject(text);
        } catch (Exception exc) {
            return new org.json.JSONObject();
        }
    }

    public static org.json.JSONArray parseArray(String text) {
        try {
            return new org.json.JSONArray(text);
        } catch (Exception exc) {
            return new org.json.JSONArray();
        }
    }

    public static String getString(org.json.JSONObject obj, String key) {
        // isNull covers both a missing key and a JSON null, so neither comes back as the text
        // "null".
        return obj == null || obj.isNull(key) ? "" : obj.optString(key);
    }

    public static int getInt(org.json.JSONObject obj, String key) {
        // optInt falls back to 0 for missing or non-numeric values and truncates doubles, e.g. 3.9
        // reads as 3.
        return obj == null ? 0 : obj.optInt(key);
    }

    public static long getLong(org.json.JSONObject obj, String key) {
        return obj == null ? 0L : obj.optLong(key);
    }

    public static double getDouble(org.json.JSONObject obj, String key) {
        // The explicit 0.0 default replaces optDouble's NaN fallback.
        return obj == null ? 0.0 : obj.optDouble(key, 0.0);
    }

    public static boolean getBoolean(org.json.JSONObject obj, String key) {
        return obj != null && obj.optBoolean(key);
    }

    public static org.json.JSONArray getArray(org.json.JSONObject obj, String key) {
        org.json.JSONArray array = obj == null ? null : obj.optJSONArray(key);
        // The fallback is a fresh empty array that is not stored in obj, so anything added to it
        // does not reach obj.
        return array == null ? new org.json.JSONArray() : array;
    }

    public static org.json.JSONObject getObject(org.json.JSONObject obj, String key) {
        org.json.JSONObject value = obj == null ? null : obj.optJSONObject(key);
        return value == null ? new org.json.JSONObject() : value;
    }

    public static org.json.JSONObject getObjectAt(org.json.JSONArray array, int index) {
        org.json.JSONObject value = array == null ? null : array.optJSONObject(index);
        return value == null ? new org.json.JSONObject() : value;
    }

    public static String getStringAt(org.json.JSONArray array, int index) {
        // isNull also treats an out-of-range index as null, so such an index yields "" as well.
        return array == null || array.isNull(index) ? "" : array.optString(index);
    }

}
