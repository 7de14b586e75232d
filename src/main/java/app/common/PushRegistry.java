package app.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.bradetix.mall.enums.MobileDevices;

/**
 * Keeps the push registration id (token) that the vendor's push service of this device hands to
 * the app, so that the user-info request can pass it to the server.
 */
public final class PushRegistry {
    public static final String PREFS = "push";
    public static final String KEY_REG_ID = "regId";

    /** The vendor whose push service delivers the token, from the device brand. */
    public static MobileDevices device = MobileDevices.OTHER;
    public static String regId = null;

    public static void initPush(Application application) {
        device = MobileDevices.getInstance(Build.BRAND.toUpperCase());
    }

    /**
     * Takes up the token that the vendor's service delivered in an earlier run.
     */
    public static void registerPushService(Application application) {
        regId = prefs(application).getString(KEY_REG_ID, "");
    }

    /**
     * Called by the vendor's push service whenever it issues a new token.
     */
    public static void saveToken(Context context, String token) {
        regId = token == null ? "" : token;
        prefs(context).edit().putString(KEY_REG_ID, regId).apply();
    }

    /**
     * With refresh the token is read again from the store; "" while none was delivered.
     */
    public static String getPushRegId(Context context, boolean refresh) {
        if (refresh || regId == null) {
            regId = prefs(context).getString(KEY_REG_ID, "");
        }
        return regId;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
