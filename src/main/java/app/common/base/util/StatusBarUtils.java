package app.common.base.util;

import android.content.Context;

public final class StatusBarUtils {

    /**
     * The status bar's height in pixels, from the system's status_bar_height dimen; 0 where the
     * system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
