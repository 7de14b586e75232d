/*
 * Serializable district record with a code, an id, a name and a parent id, ordered by its code so
 * that collections of districts can be sorted.
 */
package com.bradetix.mall.entities;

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

    /**
     * Orders by code alone, ascending. With this code 5 and the other 3 it returns 1, and with
     * equal codes it returns 0 whatever the names or ids are. Comparing instead of subtracting
     * avoids int overflow.
     */
    @Override
    public int compareTo(District district) {
        if (district.getCode() > getCode())
            return -1;
        else if (district.getCode() < getCode())
            return 1;
        else
            return 0;
    }
}
