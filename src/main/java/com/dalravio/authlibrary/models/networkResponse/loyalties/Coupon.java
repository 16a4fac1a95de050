/*
 * Holds one coupon offer together with the user's current selection of it. The price and value
 * strings are converted to BigDecimal on each call, and empty or null text is read as zero. The
 * selection flag and the item count are changed only through setSelected and selectItems, and
 * neither is tied to the available count.
 */
package com.dalravio.authlibrary.models.networkResponse.loyalties;

import android.text.TextUtils;

import java.math.BigDecimal;

public class Coupon implements Loyalty {

    private String progid;
    private String name;
    private String description;
    private String image;
    private String standard_price;
    private String value;
    private int available;
    private boolean isSelected;
    private int selectedItemsCount;

    @Override
    public String getProgramId() {
        return progid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public BigDecimal getStandardPrice() {
        // TextUtils.isEmpty is true for both null and "", so either gives 0.0. Any other
        // non-numeric text makes the BigDecimal constructor throw NumberFormatException.
        return new BigDecimal(TextUtils.isEmpty(standard_price) ? "0.0" : standard_price);
    }

    @Override
    public BigDecimal getValue() {
        // The value string is converted the same way as the standard price, with null or empty
        // text read as 0.0.
        return new BigDecimal(TextUtils.isEmpty(value) ? "0.0" : value);
    }

    @Override
    public int getAvailable() {
        return available;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public int getSelectedItemsCount() {
        return selectedItemsCount;
    }

    /**
     * Stores the amount exactly as given, with no check against available or against the selected
     * flag.
     */
    public void selectItems(int amount) {
        this.selectedItemsCount = amount;
    }

    @Override
    public String toString() {
        return String.format("Coupon {pid=%s, name=%s, value=%s, available=%s}", progid, name, value, available);
    }
}
