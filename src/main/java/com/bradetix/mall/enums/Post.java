/*
 * Gives each shipping kind an int code: SF is 1 and NORMAL is 2.
 */
package com.bradetix.mall.enums;

public enum Post {

    /**
     * 顺丰-普通
     */
    SF(1), NORMAL(2);
    /**
     * 类型
     */
    private int type;

    /**
     * @param type -
     */
    Post(int type) {
        this.type = type;
    }

    /**
     * @return type
     */
    @SuppressWarnings("unused")
    public int getType() {
        // Returns the code set in the constructor.
        return type;
    }
}
