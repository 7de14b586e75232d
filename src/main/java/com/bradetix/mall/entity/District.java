/*
 * Plain district record with getters and setters. Its natural order is ascending by code alone, so
 * sorting a list of districts ignores districtId, name and parentId.
 */
package com.bradetix.mall.entity;

import java.io.Serializable;

public class District implements Comparable<District>, Serializable {

    private int code;
    private int districtId;
    private String name;
    private int parentId;

    public int getCode() {
        return code;
    }

    public int getDistrictId() {
        return districtId;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public int compareTo(District o) {
        if (o.getCode() > getCode()) return -1;
        else if (o.getCode() < getCode()) return 1;
        return 0;
    }
}
