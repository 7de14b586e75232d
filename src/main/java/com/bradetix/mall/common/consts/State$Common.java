/*
 * Maps Normal to 2 and Audit to 0 through value(). These codes differ from the ordinals, since
 * Normal's ordinal is 0.
 */
package com.bradetix.mall.common.consts;

public enum State$Common {

    // 正常状态
    Normal(2),

    // 待审状态
    Audit(0);

    private final int state;

    State$Common(int state) {
        this.state = state;
    }

    public int value() {
        return state;
    }

}
