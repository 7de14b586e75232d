/*
 * Brand constants matched by exact enum name, with OTHER as the catch-all.
 */
package com.bradetix.mall.consts.enums;

/**
 * 品牌手机
 */
public enum MobileDevices {
    HUAWEI, HONOR, VIVO, IQOO, OPPO, XIAOMI, REALME, ONEPLUS, OTHER;

    /**
     * The match is case-sensitive, so a lowercase name or null falls through to OTHER.
     */
    public static MobileDevices getInstance(String name) {
        for (MobileDevices mobile : MobileDevices.values()) {
            if (mobile.name().equals(name))
                return mobile;
        }
        return MobileDevices.OTHER;
    }
}
