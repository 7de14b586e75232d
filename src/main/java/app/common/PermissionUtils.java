/*
 * Checks runtime permissions and treats every permission as granted below API 23, where
 * permissions are granted at install time.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {

        if (Build.VERSION.SDK_INT >= 23) {

            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }

        return true;
    }
}
