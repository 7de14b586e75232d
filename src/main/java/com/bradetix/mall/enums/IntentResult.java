/*
 * Pairs each activity-result kind with an int request code from 100 to 106. result() turns a
 * returned code back into its constant.
 */
package com.bradetix.mall.enums;

public enum IntentResult {
    Image(100),
    Video(101),
    None(102),
    Camera(103),
    Coupon(104),
    Address(105),
    Crop(106);
    private final int requestCode;

    /**
     * 初始化
     *
     * @param requestCode -
     */
    IntentResult(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * 根据Code获取结果
     *
     * @param code -
     * @return -
     */
    @SuppressWarnings("unused")
    public static IntentResult result(int code) {
        // This scans all seven constants. result(105) gives Address.
        for (IntentResult one : values()) {
            if (one.code() == code) {
                return one;
            }
        }
        // An unknown code such as 5 gives None, the same result as None's own code 102.
        return None;
    }

    /**
     * 获取代码
     *
     * @return -
     */
    @SuppressWarnings("all")
    public int code() {
        return requestCode;
    }
}
