/*
 * Mutable bean with a getter and a setter for each field and no other logic. Its fields fall into
 * profile text, a few identity numbers and a large block of integer counters. Nothing is checked
 * on the way in, so null strings and negative counts are stored as given. Until set, int fields
 * read 0, strings read null and newUser reads false. cdn alone starts with a preset string.
 */
package com.bradetix.mall.entity;

import java.io.Serializable;

/**
 * 当前用户的基础信息
 */
@SuppressWarnings("all")
public class User implements Serializable {

    /**
     * uid and inviter stay 0 until their setters run, so 0 cannot be told apart from an unset
     * value.
     */
    private int uid;
    private int inviter;
    private String address;
    private String adverts;
    private String head;
    private String nickname;
    private String password;
    private String phone;
    private String signature;
    private int sex;

    /**
     * These counters start at 0, and their setters store any int, including negatives, without
     * clamping.
     */
    private int waitPaymentAmount;
    private int waitReceiveAmount;
    private int waitCommentAmount;
    private int myRelease;
    private int myBuy;
    private int market;
    private int afterSales;
    private int idleAfterSales;
    private int shopCartAmount;
    private int userPraiseCount;
    private int collectProductCount;
    private int reducedPriceProductCount;
    private int browseCount;
    /**
     * isBindWX is an int rather than a boolean, and its getter returns the raw number, so callers
     * must decide how to read nonzero values.
     */
    private int isBindWX;
    private int focusAmount;
    private int userCouponAmount;
    private int inviteeCount;
    private int noticeAmount;
    /**
     * cdn is the only field with a preset initial value. setCdn replaces it outright, and setting
     * null makes getCdn return null.
     */
    private String cdn = "https://cdn.example/files";
    /**
     * newUser stays false until setNewUser is called; its getter uses the is prefix rather than
     * get.
     */
    private boolean newUser;

    /**
     * String getters here return the stored value unchanged, which is null when never set, unlike
     * Logistics, which substitutes "".
     */
    public String getAddress() {
        return address;
    }

    public String getAdverts() {
        return adverts;
    }

    public int getAfterSales() {
        return afterSales;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public String getCdn() {
        return cdn;
    }

    public int getCollectProductCount() {
        return collectProductCount;
    }

    public int getFocusAmount() {
        return focusAmount;
    }

    public String getHead() {
        return head;
    }

    public int getIdleAfterSales() {
        return idleAfterSales;
    }

    public int getInviteeCount() {
        return inviteeCount;
    }

    public int getInviter() {
        return inviter;
    }

    /**
     * Returns the stored number unchanged; no conversion to a boolean takes place here.
     */
    public int getIsBindWX() {
        return isBindWX;
    }

    public int getMarket() {
        return market;
    }

    public int getMyBuy() {
        return myBuy;
    }

    public int getMyRelease() {
        return myRelease;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNoticeAmount() {
        return noticeAmount;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public int getReducedPriceProductCount() {
        return reducedPriceProductCount;
    }

    public int getSex() {
        return sex;
    }

    public int getShopCartAmount() {
        return shopCartAmount;
    }

    public String getSignature() {
        return signature;
    }

    public int getUid() {
        return uid;
    }

    public int getUserCouponAmount() {
        return userCouponAmount;
    }

    public int getUserPraiseCount() {
        return userPraiseCount;
    }

    public int getWaitCommentAmount() {
        return waitCommentAmount;
    }

    public int getWaitPaymentAmount() {
        return waitPaymentAmount;
    }

    public int getWaitReceiveAmount() {
        return waitReceiveAmount;
    }

    /**
     * Reports only what setNewUser last stored; nothing in this class derives it from the other
     * fields.
     */
    public boolean isNewUser() {
        return newUser;
    }

    /**
     * Setters assign directly with no trimming or validation, so an empty string and null are both
     * kept as given.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdverts(String adverts) {
        this.adverts = adverts;
    }

    public void setAfterSales(int afterSales) {
        this.afterSales = afterSales;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    /**
     * Overwrites the preset cdn value; a later read returns exactly what was passed.
     */
    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public void setCollectProductCount(int collectProductCount) {
        this.collectProductCount = collectProductCount;
    }

    public void setFocusAmount(int focusAmount) {
        this.focusAmount = focusAmount;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setIdleAfterSales(int idleAfterSales) {
        this.idleAfterSales = idleAfterSales;
    }

    public void setInviteeCount(int inviteeCount) {
        this.inviteeCount = inviteeCount;
    }

    public void setInviter(int inviter) {
        this.inviter = inviter;
    }

    public void setIsBindWX(int isBindWX) {
        this.isBindWX = isBindWX;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public void setMyBuy(int myBuy) {
        this.myBuy = myBuy;
    }

    public void setMyRelease(int myRelease) {
        this.myRelease = myRelease;
    }

    /**
     * The only boolean setter; every other flag-like field is an int.
     */
    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoticeAmount(int noticeAmount) {
        this.noticeAmount = noticeAmount;
    }

    /**
     * Stores the given string as is; nothing here transforms it.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReducedPriceProductCount(int reducedPriceProductCount) {
        this.reducedPriceProductCount = reducedPriceProductCount;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setShopCartAmount(int shopCartAmount) {
        this.shopCartAmount = shopCartAmount;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Any int is accepted, including 0 and negatives.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserCouponAmount(int userCouponAmount) {
        this.userCouponAmount = userCouponAmount;
    }

    public void setUserPraiseCount(int userPraiseCount) {
        this.userPraiseCount = userPraiseCount;
    }

    public void setWaitCommentAmount(int waitCommentAmount) {
        this.waitCommentAmount = waitCommentAmount;
    }

    public void setWaitPaymentAmount(int waitPaymentAmount) {
        this.waitPaymentAmount = waitPaymentAmount;
    }

    public void setWaitReceiveAmount(int waitReceiveAmount) {
        // Like every counter setter here, it keeps the value without clamping or checking it
        // against the other counters.
        this.waitReceiveAmount = waitReceiveAmount;
    }
}
