package com.dalravio.authlibrary.models;

public class DalravioShop extends MyWalletItem {
    private String id;
    private String imageURL;
    private String title;
    private String is_client;
    private String coupon_sum;
    private String sticker_sum;
    private String sticker_acq_count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getIs_client() {
        return is_client;
    }

    public void setIs_client(String is_client) {
        this.is_client = is_client;
    }

    public String getCoupon_sum() {
        return coupon_sum;
    }

    public void setCoupon_sum(String coupon_sum) {
        this.coupon_sum = coupon_sum;
    }

    public String getSticker_sum() {
        return sticker_sum;
    }

    public void setSticker_sum(String sticker_sum) {
        this.sticker_sum = sticker_sum;
    }

    public String getSticker_acq_count() {
        return sticker_acq_count;
    }

    public void setSticker_acq_count(String sticker_acq_count) {
        this.sticker_acq_count = sticker_acq_count;
    }
}
