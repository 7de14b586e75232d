package com.bradetix.mall.entities;

import java.io.Serializable;

/**
 * Plain serializable holder; fields are public, set directly and never validated.
 */
public class AddressBean implements Serializable {

    public int addressId;
    public int isDefault;
    public String name;//收货人
    public String phone;//手机号
    public String address;//详细地址
    public String address1;//省、市、区
}
