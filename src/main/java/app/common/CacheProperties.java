package app.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Keeps one text value per properties file in the app's cache dir (the file name is the key).
 */
public final class CacheProperties {
    public static final String KEY = "value";

    /**
     * A missing or unreadable file gives "".
     */
    public static String readCache(Context context, String fileName) {
        return load(context, fileName).getProperty(KEY, "");
    }

    public static void writeCache(Context context, String fileName, String value) {
        Properties properties = new Properties();
        properties.setProperty(KEY, value == null ? "" : value);
        store(context, fileName, properties);
    }

    /** The properties file of this name in the cache dir; empty when it is missing or unreadable. */
    static Properties load(Context context, String fileName) {
        Properties properties = new Properties();
        File file = new File(context.getCacheDir(), fileName);
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    static void store(Context context, String fileName, Properties properties) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), fileName))) {
            properties.store(out, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
