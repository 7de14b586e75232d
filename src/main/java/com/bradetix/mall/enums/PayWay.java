/*
 * Gives each payment way its int code: WXPay is 1 and AliPay is 2. There is no reverse lookup.
 */
package com.bradetix.mall.enums;

/**
 * 支付方式
 *
 */
public enum PayWay {
    /**
     * 支付宝
     */
    AliPay(2),

    /**
     * 微信支付
     */
    WXPay(1);

    /**
     * 方式
     */
    private final int way;

    /**
     * 初始化
     *
     * @param way -
     */
    PayWay(final int way) {
        // value() returns this code.
        this.way = way;
    }

    /**
     * @return -
     */
    @SuppressWarnings("unused")
    public int value() {
        return way;
    }
}
