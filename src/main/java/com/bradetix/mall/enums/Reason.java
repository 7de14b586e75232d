package com.bradetix.mall.enums;

/**
 * Each id matches the constant's ordinal (0..5). OtherReason, "其他", must stay last if new
 * reasons keep the ids in sequence.
 */
public enum Reason {
    QualityIssue(0, "质量问题"),
    WrongItem(1, "发错货"),
    ItemDamaged(2, "商品损坏"),
    SizeOrColorMismatch(3, "大小/颜色/型号等不合适"),
    MerchantOutOfStock(4, "商家缺货"),
    OtherReason(5, "其他");
    /**
     * id
     */
    private int id;
    /**
     * 文本
     */
    private String text;

    Reason(int id, String text) {
        this.id = id;
        this.text = text;
    }

    /**
     * @return id
     */
    @SuppressWarnings("unused")
    public int getId() {
        return id;
    }

    /**
     * @return text
     */
    @SuppressWarnings("unused")
    public String getText() {
        return text;
    }
}
