/*
 * Holds one bonus row's texts, image links, title, expiry, amounts, unit, description, shop title
 * and discount, each with a plain getter and setter. It implements Serializable so a whole item
 * can travel in an Intent extra; every field is a String, which serializes with no further work.
 */
package com.dalravio.models;

import java.io.Serializable;

/**
 * One loyalty of the consumer or one deal of a shop, handed to LoyaltyPage as an extra.
 */
public class MyBonusesItem implements Serializable {
    /**
     * imageURL and clientImageURL are two separate links; this class neither loads nor checks
     * either of them.
     */
    private String imageURL;
    private String title;
    /**
     * end is kept as the text received, with no date parsing, so comparing or formatting it is up
     * to the caller.
     */
    private String end;
    /**
     * The amounts are strings too, so any arithmetic between amount_to_acquire and amount needs
     * parsing first.
     */
    private String amount_to_acquire;
    private String amount;
    private String loyalty_unit;
    private String desc;
    private String shop_title;
    private String clientImageURL;
    private String discountPercent;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getAmount_to_acquire() {
        return amount_to_acquire;
    }

    public void setAmount_to_acquire(String amount_to_acquire) {
        this.amount_to_acquire = amount_to_acquire;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLoyalty_unit() {
        return loyalty_unit;
    }

    public void setLoyalty_unit(String loyalty_unit) {
        this.loyalty_unit = loyalty_unit;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShop_title() {
        return shop_title;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    public String getClientImageURL() {
        return clientImageURL;
    }

    public void setClientImageURL(String clientImageURL) {
        this.clientImageURL = clientImageURL;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }
}
