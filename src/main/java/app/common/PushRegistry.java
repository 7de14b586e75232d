package app.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.bradetix.mall.enums.MobileDevices;
import com.bradetix.mall.services.OPPOPushService;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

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
     * Takes up the token that the vendor's service delivered in an earlier run, and registers with
     * the push service of this device's vendor, which delivers a new token through saveToken.
     */
    public static void registerPushService(Application application) {
        regId = prefs(application).getString(KEY_REG_ID, "");
        switch (device) {
            case HUAWEI:
            case HONOR:
                // getToken blocks, so it runs off the main thread.
                new Thread(() -> saveToken(application, HmsInstanceId.getInstance(application).getToken("YOUR_HMS_APP_ID", "HCM"))).start();
                break;
            case XIAOMI:
                MiPushClient.registerPush(application, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
                break;
            case VIVO:
                PushClient.getInstance(application).turnOnPush();
                break;
            case OPPO:
                HeytapPushManager.register(application, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new OPPOPushService() {
                    @Override
                    public void onRegister(int code, String registerId) {
                        if (code == 0) saveToken(application, registerId);
                    }
                });
                break;
            default:
                break;
        }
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
