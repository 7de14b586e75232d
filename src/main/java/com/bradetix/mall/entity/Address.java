package com.bradetix.mall.entity;

import java.io.Serializable;

/**
 * Plain serializable holder; Gson fills the fields, which are never validated.
 */
public class Address implements Serializable {

    public int id;
    public int isDefault;
    public String name;//收货人
    public String phone;//手机号
    public String address;//详细地址
    public String address1;//省、市、区

    public int getId() {
        return id;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
