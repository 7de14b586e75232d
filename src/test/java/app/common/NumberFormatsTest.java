/*
 * Pins the two price formats and the lenient integer parse used for amounts.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatsTest {

    @Test
    public void pricesRoundHalfUpToTwoDecimals() {
        // formatPriceTrim drops trailing zeros and a bare point: 12.50 gives 12.5, 3072.0 gives
        // 3072, and 0.855 rounds half up to 0.86.
        assertEquals("12.5", NumberFormats.formatPriceTrim(12.50));
        assertEquals("3072", NumberFormats.formatPriceTrim(3072.0));
        assertEquals("0.86", NumberFormats.formatPriceTrim(0.855));
        assertEquals("0", NumberFormats.formatPriceTrim(0));
        // formatPriceTwoDecimals always keeps two places, padding 12.5 to 12.50 and 0 to 0.00.
        assertEquals("12.50", NumberFormats.formatPriceTwoDecimals(12.5));
        assertEquals("99.80", NumberFormats.formatPriceTwoDecimals(99.8));
        assertEquals("0.00", NumberFormats.formatPriceTwoDecimals(0));
    }

    @Test
    public void badNumbersParseAsZero() {
        assertEquals(1500, NumberFormats.parseIntOrZero("1500"));
        // Anything that isn't a whole number, including empty, null and a decimal such as 12.5,
        // gives 0 instead of throwing or truncating.
        assertEquals(0, NumberFormats.parseIntOrZero(""));
        assertEquals(0, NumberFormats.parseIntOrZero(null));
        assertEquals(0, NumberFormats.parseIntOrZero("12.5"));
    }
}
