/*
 * Maps each after-sales type to a drawable, a numeric type code and a Chinese label. Codes are 1
 * for ReturnMoney, 2 for ReturnProduct and 0 for ChangeProduct. getInstance turns a stored code
 * back into a constant.
 */
package com.bradetix.mall.enums;

import com.bradetix.mall.R;

public enum AfterSalesTypes {
    @SuppressWarnings("Unused")
    ReturnMoney(R.drawable.text_ext_return_money, 1, "退款"),
    @SuppressWarnings("unused")
    ReturnProduct(R.drawable.text_ext_return_product, 2, "退货退款"),
    @SuppressWarnings("unused")
    ChangeProduct(R.drawable.text_ext_change_product, 0, "换货");
    /**
     * 资源ID
     */
    private final int rId;
    /**
     * 类型编码
     */
    private final int typeCode;
    /**
     * 文本描述
     */
    private final String label;

    /**
     * 初始化
     *
     * @param rId      -
     * @param typeCode -
     * @param label    -
     */
    AfterSalesTypes(int rId, int typeCode, String label) {
        // The three values are fixed per constant and never change after construction.
        this.rId = rId;
        this.typeCode = typeCode;
        this.label = label;
    }

    /**
     * 获取类型实例
     *
     * @param type -
     * @return - 类型实例
     */
    @SuppressWarnings("unused")
    public static AfterSalesTypes getInstance(final int type) {
        // This is a linear scan over the three constants, and the codes 1, 2 and 0 are distinct.
        // For example, 2 gives ReturnProduct.
        for (AfterSalesTypes tp : values()) {
            if (tp.type() == type) {
                return tp;
            }
        }
        // Any unmatched code falls back to ChangeProduct. For example, 7 gives ChangeProduct, the
        // same result as code 0.
        return ChangeProduct;
    }

    /**
     * 获取资源ID
     *
     * @return 资源ID
     */
    @SuppressWarnings("unused")
    public int resourceId() {
        return rId;
    }

    /**
     * 获取文本Label
     *
     * @return 文本Label
     */
    @SuppressWarnings("unused")
    public String text() {
        return label;
    }

    /**
     * 获取类型编码
     *
     * @return 类型编码
     */
    @SuppressWarnings("unused")
    public int type() {
        return typeCode;
    }
}
