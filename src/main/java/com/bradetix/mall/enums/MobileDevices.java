/*
 * Names phone makers, and getInstance matches a device name against them, falling back to OTHER.
 */
package com.bradetix.mall.enums;

public enum MobileDevices {
    /**
     * 设备厂商
     */
    HUAWEI, HONOR, VIVO, OPPO, XIAOMI,OTHER;


    /**
     * @param deviceName -
     * @return 指定的实例
     */
    public static MobileDevices getInstance(String deviceName) {
        for (MobileDevices item : values()) {
            // The comparison is exact and case-sensitive, so "huawei" or null both end at OTHER.
            if (item.name().equals(deviceName)) {
                return item;
            }
        }
        return OTHER;
    }
}
