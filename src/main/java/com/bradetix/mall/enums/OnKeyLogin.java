/*
 * Holds two login key strings, one per constant, and value() returns them.
 */
package com.bradetix.mall.enums;

public enum OnKeyLogin {
    /**
     * Key
     */
    AppId("YOUR_APP_ID"), AppKey("YOUR_APP_KEY");
    private final String keyValue;

    /**
     * @param val -
     */
    OnKeyLogin(String val) {
        // Each constant keeps its string for the life of the process.
        keyValue = val;
    }

    /**
     * @return -
     */
    @SuppressWarnings("all")
    public String value() {
        return keyValue;
    }
}
