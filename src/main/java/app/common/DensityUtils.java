/*
 * Each of the four other converters only calls dpToPx, so its rounding holds for all five.
 */
package app.common;

import android.content.Context;

/**
 * Converts dp to pixels for the screen's density, rounded to the nearest pixel.
 */
public final class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Math.round gives the nearest pixel: at density 2.75, 10 dp is 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
