/*
 * Gson conversion helpers that return null or an empty string instead of throwing.
 */
package app.common;

import com.google.gson.Gson;

/**
 * @Description Json转换工具类
 */
public class JsonHelper {

    public static <T> T fromJson(String dataString, Class<T> classOfT) {
        T t = null;
        // Only text wrapped in braces is parsed, so JSON arrays like "[1]", empty strings and
        // malformed objects all yield null.
        if (EmptyChecks.isStringNotEmpty(dataString) && dataString.startsWith("{") && dataString.endsWith("}")) {
            try {
                Gson gson = new Gson();
                t = gson.fromJson(dataString, classOfT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    public static String toJson(Object obj) {
        if (obj == null) {
            return "";
        }
        Gson gson = new Gson();

        return gson.toJson(obj);
    }
}
