package com.bradetix.mall.consts.enums;

/**
 * 优惠券类型
 * 优惠券可用标记：
 * 0，未用；
 * 1，已用；
 * 2，过期；
 * 3，失效
 */
public enum CouponFlag {
    Normal(0), Used(1), Fail(2), Disable(3);

    private final int value;

    CouponFlag(int value) {
        this.value = value;
    }

    /**
     * Returns the 0–3 flag listed above.
     */
    public int flag() {
        return this.value;
    }
}
