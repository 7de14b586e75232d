/*
 * A HashMap holding one JSON object's members, filled by parse from text through org.json. Nested
 * objects and arrays become this package's JSONObject and JSONArray via JsonUtils. The typed
 * getters convert loosely between booleans, numbers and strings. A missing or unconvertible value
 * gives false, 0, an empty container or "". Text not framed by "{" and "}" yields an empty object,
 * and toString writes JSON with Gson.
 */
package com.bradetix.mall.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

import app.model.json.JsonUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings("serial")
public class JSONObject extends HashMap<String, Object> implements Serializable {

    public static JSONObject parse(String value) {
        JSONObject jo = new JSONObject();
        if (value == null) return jo;
        if (!value.startsWith("{")) return jo;
        if (!value.endsWith("}")) return jo;
        try {
            org.json.JSONObject o = new org.json.JSONObject(value);
            Iterator<String> it = o.keys();
            // next() runs before hasNext(). For "{}" the key iterator is empty, so next() throws
            // NoSuchElementException, which the catch below absorbs, and the result stays empty.
            do {
                String k = it.next();
                Object v = JsonUtils.getObjectValue(o, k);
                if (v instanceof org.json.JSONObject) {
                    jo.put(k, JsonUtils.toJsonObject(v));
                } else if (v instanceof org.json.JSONArray) {
                    jo.put(k, JsonUtils.toJsonArray(v));
                } else {
                    jo.put(k, v);
                }
            } while (it.hasNext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        if (value != null) {
            if (value instanceof Boolean) {
                return (boolean) value;
            }
            if (value instanceof String) {
                // Spaces are removed and case is folded, so " True " gives true. Any other string
                // falls through to false, because a String is not a Number.
                String str = ((String) value).replaceAll(" ", "").toLowerCase();
                if (str.equals("true")) return true;
                if (str.equals("false")) return false;
            }
            // Numbers count as true only when above zero, so 0 and -1 both give false.
            if (value instanceof Integer) {
                return (int) value > 0;
            }
            if (value instanceof Long) {
                return (long) value > 0;
            }
            // Other Number types such as Double are truncated to long first, so 0.5 gives false
            // and 1.5 gives true.
            if (value instanceof Number) {
                return ((Number) value).longValue() > 0;
            }
        }
        return false;
    }

    public double getDouble(String key) {
        Object value = get(key);
        if (value instanceof Double) {
            return (double) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Digit strings with an optional fractional part are parsed, so "12.50" gives 12.5. A
        // sign, an exponent or a bare ".5" gives 0.0.
        if (value instanceof String) {
            String str = (String) value;
            if (str.matches("[0-9]+(\\.[0-9]+)?")) {
                return Double.parseDouble(str);
            }
        }
        return 0.0;
    }

    public int getInt(String key) {
        Object value = get(key);
        if (value == null)
            return 0;

        // An Integer is returned as is, and a digit-only string is parsed. Other numbers such as
        // Long or Double are narrowed by intValue, so 2.7 gives 2.
        String name = value.getClass().getName();
        if (TextUtils.equals(name, int.class.getName())
                || TextUtils.equals(name, Integer.class.getName())) {
            return (Integer) value;
        } else if (value instanceof String) {
            String str = (String) value;
            if (str.matches("[0-9]+")) {
                return Integer.parseInt(str);
            }
        }

        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return 0;
    }

    public JSONArray getJSONArray(String key) {
        Object value = get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        // A fresh empty array comes back when the key is missing or holds another type; it is not
        // stored under the key.
        return new JSONArray();
    }

    public JSONObject getJSONObject(String key) {
        Object value = get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return new JSONObject();
    }

    public long getLong(String key) {
        Object value = get(key);
        if (value == null)
            return 0;

        // Mirrors getInt for long values. A Long is returned directly, a digit string goes through
        // Long.parseLong, and an Integer or Double is widened or truncated by longValue.
        String name = value.getClass().getName();
        if (TextUtils.equals(name, long.class.getName())
                || TextUtils.equals(name, Long.class.getName())) {
            return (Long) value;
        } else if (value instanceof String) {
            String str = (String) value;
            if (str.matches("[0-9]+")) {
                return Long.parseLong(str);
            }
        }

        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return 0;
    }

    public String getString(String key) {
        Object value = get(key);
        // A stored value becomes its own toString: Integer 5 gives "5", Double 5.0 gives "5.0",
        // and a nested object gives Gson JSON.
        return value != null ? value.toString() : "";
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
