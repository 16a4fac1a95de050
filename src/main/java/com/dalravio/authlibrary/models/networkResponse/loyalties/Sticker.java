/*
 * Holds one sticker offer. Stickers are counted singly in available but are offered and chosen by
 * package of package_size. getAvailable reports whole packages, and getSelectedStickersAmount
 * turns the chosen package count back into single stickers. Price and value strings become
 * BigDecimal on each call, with empty or null text meaning zero.
 */
package com.dalravio.authlibrary.models.networkResponse.loyalties;

import android.text.TextUtils;

import java.math.BigDecimal;

public class Sticker implements Loyalty {

    private String progid;
    private String name;
    private String description;
    private String image;
    private String standard_price;
    private String value;
    private int available;
    private int package_size;

    private boolean isSelected;
    private int selectedPackagesCount;  // stickers are selected by package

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
        return new BigDecimal(TextUtils.isEmpty(standard_price) ? "0.0" : standard_price);
    }

    @Override
    public BigDecimal getValue() {
        return new BigDecimal(TextUtils.isEmpty(value) ? "0.0" : value);
    }

    @Override
    public int getAvailable() {
        // The division is between ints, so 25 stickers with package_size 10 give 2 packages and
        // the 5 left over are dropped. A package_size of 0 or less returns 0 and so never divides
        // by zero.
        return package_size > 0 ? (int) Math.floor(available / package_size) : 0;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getSelectedPackagesCount() {
        return selectedPackagesCount;
    }

    public void setSelectedPackagesCount(int selectedPackagesCount) {
        this.selectedPackagesCount = selectedPackagesCount;
    }

    public int getSelectedStickersAmount() {
        // Converts packages to single stickers: 3 packages with package_size 10 give 30.
        return getSelectedPackagesCount() * package_size;
    }
}
