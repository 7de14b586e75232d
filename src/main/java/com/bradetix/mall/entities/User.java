/*
 * Serializable holder for a user's account data and for order, coupon, red-packet and browsing
 * counters, kept in public fields with no logic of its own.
 */
package com.bradetix.mall.entities;

import java.io.Serializable;

public class User implements Serializable {
    public int uid;
    public String nickname;
    public String phone;
    public String hxPassword;
    public int isBindWX;
    public int market;
    public int userCouponCount;//可用优惠券
    public int unSentCount;
    public float redPacketAmount;//红包
    public int redPacketCount;
    public int collectProductCount;
    public int browseCount;
    public int waitPayCount;
    public int waitReceiveCount;
    public int waitCommentCount;
    public String head;
}
