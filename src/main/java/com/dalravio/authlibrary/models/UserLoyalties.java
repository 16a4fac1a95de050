/*
 * Tracks the coupons and sticker packages the user has picked, plus an optional percentage
 * discount. The selection counts sum the per-item counts each Coupon or Sticker reports. The
 * discount getter returns zero whenever the discount is switched off, and the stored value
 * survives toggling.
 */
package com.dalravio.authlibrary.models;

import com.dalravio.authlibrary.models.networkResponse.loyalties.Coupon;
import com.dalravio.authlibrary.models.networkResponse.loyalties.Sticker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class UserLoyalties{

    private List<Coupon> selectedCoupons = new ArrayList<>();

    public List<Coupon> getSelectedCoupons(){
        return selectedCoupons;
    }

    /**
     * Adds up each coupon's selected item count: two coupons with 2 and 3 selected items give 5,
     * and an empty list gives 0.
     */
    public int getCouponsSelectionCount(){
        int ret = 0;
        for(Coupon couponSelected: getSelectedCoupons()){
            ret += couponSelected.getSelectedItemsCount();
        }

        return ret;
    }

    /**
     * Stores the reference given and the getter returns that same list, so later edits by the
     * caller change the selection.
     */
    public void setSelectedCoupons(List<Coupon> selectedCoupons){
        this.selectedCoupons = selectedCoupons;
    }

    /**
     * Installs a fresh list instead of emptying the old one, so a list obtained earlier from the
     * getter keeps its old contents; clearStickersSelection works the same way.
     */
    public void clearCouponSelection(){
        selectedCoupons = new ArrayList<>();
    }

    private List<Sticker> selectedStickerPackages = new ArrayList<>();

    public List<Sticker> getSelectedStickerPackages(){
        return selectedStickerPackages;
    }

    public int getStickersSelectionCount(){
        int ret = 0;
        for(Sticker stickerSelected: getSelectedStickerPackages()){
            ret += stickerSelected.getSelectedPackagesCount();
        }

        return ret;
    }

    public void setSelectedStickerPackages(List<Sticker> selectedStickerPackages){
        this.selectedStickerPackages = selectedStickerPackages;
    }

    public void clearStickersSelection(){
        this.selectedStickerPackages = new ArrayList<>();
    }

    private boolean isDiscountEnabled;
    private BigDecimal discountValue = new BigDecimal(0);

    public boolean isDiscountEnabled() {
        return isDiscountEnabled;
    }

    public void setDiscountEnabled(boolean discountEnabled) {
        isDiscountEnabled = discountEnabled;
    }

    public BigDecimal getDiscountValue() {
        return isDiscountEnabled() ? discountValue : new BigDecimal(0);
    }

    public String getDiscountStringRepresentation(){
        // Rounds half up to a whole number: 12.5 gives "13%", 12.4 gives "12%", and a disabled
        // discount gives "0%".
        return getDiscountValue().setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%" ;
    }

    public void setDiscountValue(BigDecimal discountValue) {
        this.discountValue = discountValue;
    }

}
