package com.bradetix.mall.enums;

/**
 * 优惠券状态
 *
 */
public enum CouponFlag {
    /**
     * 未使用
     */
    Normal(0),

    /**
     * 已使用
     */
    Used(1),

    /**
     * 已失效
     */
    Fail(2),

    /**
     * 已作废
     */
    Disable(3);
    /**
     * Codes 0..3 follow declaration order here, but flag() is the value to compare against.
     */
    private final int flagCode;

    /**
     * 初始化
     *
     * @param flagCode -
     */
    CouponFlag(int flagCode) {
        this.flagCode = flagCode;
    }

    /**
     * 获取状态编码
     *
     * @return 状态编码
     */
    public int flag() {
        return flagCode;
    }
}
