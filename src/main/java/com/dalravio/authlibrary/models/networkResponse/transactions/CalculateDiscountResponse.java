/*
 * Wraps the result of a discount calculation. Its four amounts (general discount, sticker
 * discount, coupon discount and total) arrive as strings in a nested object. Each getter reads the
 * nested data afresh and turns its string into a BigDecimal. A getter gives zero when the data
 * object is missing or its string is null or empty. toString goes through the getters, so it
 * prints the same zero defaults.
 */
package com.dalravio.authlibrary.models.networkResponse.transactions;

import android.text.TextUtils;

import com.dalravio.authlibrary.models.networkResponse.ResponseOk;

import java.math.BigDecimal;

public class CalculateDiscountResponse extends ResponseOk {

    private CalculationData data;

    public BigDecimal getDiscountValue() {
        // A missing data object or an empty DISCOUNT yields 0. Non-numeric text throws
        // NumberFormatException from the BigDecimal constructor, and the three getters below
        // behave the same way.
        String value = (data != null && !TextUtils.isEmpty(data.getDiscount())) ? data.getDiscount() : "0";
        return new BigDecimal(value);
    }

    public BigDecimal getStickersDiscountValue() {
        String value = (data != null && !TextUtils.isEmpty(data.getSticker())) ? data.getSticker() : "0";
        return new BigDecimal(value);
    }

    public BigDecimal getCouponsDiscountValue() {
        String value = (data != null && !TextUtils.isEmpty(data.getCoupon())) ? data.getCoupon() : "0";
        return new BigDecimal(value);
    }

    public BigDecimal getTotalValue() {
        String value = (data != null && !TextUtils.isEmpty(data.getTotal())) ? data.getTotal() : "0";
        return new BigDecimal(value);
    }

    @Override
    public String toString() {
        return String.format("Discount: %s, Stickers: %s, Coupons: %s, Total: %s", getDiscountValue(), getStickersDiscountValue(), getCouponsDiscountValue(), getTotalValue());
    }

    /**
     * A private inner class with getters only and no setters; its upper-case fields are read by
     * the outer getters.
     */
    private class CalculationData {

        private String DISCOUNT;
        private String STICKER;
        private String COUPON;
        private String TOTAL;

        public String getDiscount() {
            return DISCOUNT;
        }

        public String getSticker() {
            return STICKER;
        }

        public String getCoupon() {
            return COUPON;
        }

        public String getTotal() {
            return TOTAL;
        }
    }
}
