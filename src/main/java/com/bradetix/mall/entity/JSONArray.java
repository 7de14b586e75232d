/*
 * An ArrayList of values parsed from JSON array text. JsonUtils turns nested org.json objects and
 * arrays into this package's JSONObject and JSONArray. The typed getters return 0, an empty object
 * or "" in place of values they cannot supply. Text that does not start with "[" and end with "]"
 * yields an empty list, and toString writes the list back out with Gson.
 */
package com.bradetix.mall.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

import app.model.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class JSONArray extends ArrayList<Object> implements Serializable {

    public static JSONArray parse(String value) {
        JSONArray list = new JSONArray();
        if (value == null) return list;
        // The bracket checks look only at the first and last characters, so text with leading or
        // trailing whitespace yields an empty list.
        if (!value.startsWith("[")) return list;
        if (!value.endsWith("]")) return list;
        try {
            org.json.JSONArray o = new org.json.JSONArray(value);
            for (int i = 0, length = o.length(); i < length; i++) {
                Object obj = JsonUtils.getArrayItem(o, i);
                if (obj instanceof org.json.JSONObject) {
                    list.add(JsonUtils.toJsonObject(obj));
                } else if (obj instanceof org.json.JSONArray) {
                    list.add(JsonUtils.toJsonArray(obj));
                } else {
                    list.add(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public int getInt(int index) {
        // An index at or past the end returns 0.
        if (index < size()) {
            Object obj = get(index);
            if (obj != null) {
                // An Integer is returned as is. A String made only of digits is parsed, so "-5" or
                // " 7" falls through to 0. Any other Number is truncated by intValue, so 3.9 gives
                // 3.
                String name = obj.getClass().getName();
                if (TextUtils.equals(name, int.class.getName())
                        || TextUtils.equals(name, Integer.class.getName()))
                    return (Integer) obj;
                else if (obj instanceof String) {
                    String str = (String) obj;
                    if (str.matches("[0-9]+"))
                        return Integer.parseInt(str);
                }

                if (obj instanceof Number) {
                    return ((Number) obj).intValue();
                }
            }
        }
        return 0;
    }

    public JSONObject getJSONObject(int index) {
        if (index < size()) {
            Object obj = get(index);
            if (obj instanceof JSONObject) {
                return (JSONObject) obj;
            }
        }
        // A fresh empty object comes back for a missing or non-object item, so calls can be
        // chained without null checks. Writes to that object are not stored in this array.
        return new JSONObject();
    }

    public String getString(int index) {
        if (index < size()) {
            Object obj = get(index);
            if (obj != null) {
                // Any non-null item becomes text through its own toString; nested containers
                // render as Gson JSON.
                return obj.toString();
            }
        }
        return "";
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
