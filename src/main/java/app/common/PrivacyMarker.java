/*
 * Stores in the private "marker" preferences whether the privacy policy has been read. The flag
 * defaults to false and is never cleared here, and apply writes it to disk asynchronously.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyMarker {

    public final SharedPreferences prefs;

    public PrivacyMarker(Context context) {

        prefs = context.getSharedPreferences("marker", Context.MODE_PRIVATE);
    }

    public static PrivacyMarker getInstance(Context context) {

        return new PrivacyMarker(context);
    }

    public boolean isPrivacyPolicyRead() {

        return prefs.getBoolean("READ_PRIVACY_POLICY", false);
    }

    public void setPrivacyPolicyRead() {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("READ_PRIVACY_POLICY", true);
        editor.apply();
    }
}
