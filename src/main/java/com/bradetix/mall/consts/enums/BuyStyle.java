/*
 * Two purchase modes, each carrying a fixed int style code: SPELL is 0 and FORMER is 1.
 */
package com.bradetix.mall.consts.enums;

/**
 * 购买类型
 */

public enum BuyStyle {
    //拼团订单
    SPELL(0),
    //普通购买订单
    FORMER(1);

    final private int style;

    BuyStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return this.style;
    }
}
