package app.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats amounts of money (yuan) for display, rounded half up to at most two decimals.
 */
public final class NumberFormats {

    /**
     * Drops trailing zeros: 12.50 gives "12.5", 3072.0 gives "3072", 0.855 gives "0.86".
     */
    public static String formatPriceTrim(double value) {
        BigDecimal d = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return d.signum() == 0 ? "0" : d.toPlainString();
    }

    /**
     * Always two decimals: 12.5 gives "12.50".
     */
    public static String formatPriceTwoDecimals(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * An empty, null or non-integer text gives 0.
     */
    public static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
