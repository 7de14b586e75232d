package app.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings shipped in assets/mall.properties: the random-key header name and the AES keys and IVs
 * of the session cookie and the SMS secret. A missing name gives "".
 */
public final class AppSettings {

    private static Properties properties;

    public static synchronized String get(Context context, String name) {

        if (properties == null) {

            properties = new Properties();
            try (InputStream in = context.getAssets().open("mall.properties")) {

                properties.load(in);
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        return properties.getProperty(name, "");
    }
}
