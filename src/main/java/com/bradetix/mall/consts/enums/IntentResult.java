/*
 * Maps each kind of request result to a fixed int code from 100 to 106, and maps codes back again.
 */
package com.bradetix.mall.consts.enums;

public enum IntentResult {
    Image(100), Video(101), None(102), Camera(103), Coupon(104), Address(105), Crop(106);

    private final int resultCode;

    IntentResult(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Linear scan over values(); any code with no match, such as 99, yields None.
     */
    public static IntentResult result(int code) {
        for (IntentResult result : values()) {
            if (result.resultCode == code)
                return result;
        }
        return None;
    }

    public int code() {
        return this.resultCode;
    }
}
