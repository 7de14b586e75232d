/*
 * Keeps the plain session id in the private "user" preferences and builds the request cookie from
 * it. getSessionCookie encrypts the id with the session.key setting and the caller's random key,
 * so that key must also travel with the request, as createRequestBuilder does. parseResponse
 * decrypts incoming ids before saveSessionId stores them.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class SessionUtils {

    public static String getSessionId(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String str = preferences.getString("sessionId", "");
        if (EmptyChecks.isStringNotEmpty(str)) {

            return str;
        }

        return "";
    }

    public static String getSessionCookie(Context context, String randomKey) {

        SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String str = preferences.getString("sessionId", "");
        if (EmptyChecks.isStringNotEmpty(str)) {

            str = CryptoUtil.encryptAes(str, AppSettings.get(context, "session.key"), randomKey);
            return "sessionId=" + str;
        }

        // With no stored session the cookie is an empty string, not a bare sessionId=.
        return "";
    }

    public static void saveSessionId(Context context, String str) {

        SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sessionId", str);
        // apply writes asynchronously, but later reads in the same process already see the new
        // value.
        editor.apply();
    }
}
