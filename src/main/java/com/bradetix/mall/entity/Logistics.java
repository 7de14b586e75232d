/*
 * Holds one courier choice: a sort value, an express code and a company name. The two string
 * getters return "" instead of null, so callers can use them without null checks.
 */
package com.bradetix.mall.entity;

import java.io.Serializable;

public final class Logistics implements Serializable {

    private int sort;
    private String expressCode;
    private String expressCompany;

    public String getExpressCode() {
        return expressCode != null ? expressCode : "";
    }

    public String getExpressCompany() {
        return expressCompany != null ? expressCompany : "";
    }

    public int getSort() {
        return sort;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
