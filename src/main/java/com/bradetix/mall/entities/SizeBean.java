/*
 * Serializable holder for one size option of a color, filled by ColorBean.create.
 */
package com.bradetix.mall.entities;

import java.io.Serializable;

public class SizeBean implements Serializable {
    public String sizeId;
    public String sizeTitle;
    public double unitPrice;
    public double formerPrice;
    public int stock;
}
