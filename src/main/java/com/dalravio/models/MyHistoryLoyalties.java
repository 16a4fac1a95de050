/*
 * Plain mutable holder for one loyalty line of a history entry. Every value, even amounts and
 * sums, is kept as a String, and toString prints all five fields.
 */
package com.dalravio.models;

public class MyHistoryLoyalties {

    private String imageURL;
    private String earned;

    /**
     * Amount and sum stay text, so callers must parse them before doing arithmetic; an unset field
     * reads as null, since no defaults are assigned.
     */
    private String amount_to_acquire;
    private String loyalty_sum;

    private String loyalty_unit;

    public String getAmount_to_acquire() {
        return amount_to_acquire;
    }

    public void setAmount_to_acquire(String amount_to_acquire) {
        this.amount_to_acquire = amount_to_acquire;
    }

    public String getLoyalty_unit() {
        return loyalty_unit;
    }

    public void setLoyalty_unit(String loyalty_unit) {
        this.loyalty_unit = loyalty_unit;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageurl) {
        this.imageURL = imageurl;
    }

    public String getEarned() {
        return earned;
    }

    public void setEarned(String earned) {
        this.earned = earned;
    }

    public String getLoyalty_sum() {
        return loyalty_sum;
    }

    public void setLoyalty_sum(String loyalty_sum) {
        this.loyalty_sum = loyalty_sum;
    }

    @Override
    public String toString() {
        return "MyHistoryLoyalties [imageURL=" + imageURL + ", earned=" + earned + ", amount_to_acquire="
                + amount_to_acquire + ", loyalty_unit=" + loyalty_unit + ", loyalty_sum=" + loyalty_sum + "]";
    }

}
