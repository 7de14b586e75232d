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
        File file = new File(context.getCacheDir(), fileName);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(KEY, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeCache(Context context, String fileName, String value) {
        File file = new File(context.getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Properties properties = new Properties();
            properties.setProperty(KEY, value == null ? "" : value);
            properties.store(out, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
