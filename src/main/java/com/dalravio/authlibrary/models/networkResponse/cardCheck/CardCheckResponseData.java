/*
 * Holds card holder data from a card-check reply: identity strings, level title, discount and
 * deposit kept as raw text, required field names, coupons and sticker packages. Discount and
 * deposit become BigDecimal on every call. The count methods total availability across the coupon
 * and sticker lists, and treat a missing list as empty.
 */
package com.dalravio.authlibrary.models.networkResponse.cardCheck;

import android.text.TextUtils;

import com.dalravio.authlibrary.models.networkResponse.loyalties.Coupon;
import com.dalravio.authlibrary.models.networkResponse.loyalties.Sticker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CardCheckResponseData {
    private String id = "";
    private String name = "";
    private String surname = "";
    private String level_title = "";
    private String discount;
    private String deposit;
    private String discount_image;
    private List<String> required = new ArrayList<>();
    private List<Coupon> coupons_data = new ArrayList<>();
    private List<Sticker> stickers_data = new ArrayList<>();
    private boolean deposits_enabled;

    public String id() {
        return id;
    }

    public void id(String id) {
        this.id = id;
    }

    public List<String> required() {
        return required;
    }

    public String name() {
        return name;
    }

    public void name(String name) {
        this.name = name;
    }

    /**
     * Rejects null, empty and the literal text "null" in any case, so a name of "NULL" counts as
     * missing.
     */
    public boolean hasValidName() {
        return !TextUtils.isEmpty(name) && !name.equalsIgnoreCase("null");
    }

    public void surname(String surname) {
        this.surname = surname;
    }

    public String surname() {
        return surname;
    }

    public boolean hasValidSurname() {
        return !TextUtils.isEmpty(surname) && !surname.equalsIgnoreCase("null");
    }

    public String levelTitle() {
        return level_title;
    }

    /**
     * A null value reads as 0.0; text that is not a decimal number makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    public BigDecimal discount() {
        return new BigDecimal(discount != null ? discount : "0.0");
    }

    /**
     * Rounds half up to a whole percent: "12.5" gives "13%", "12.4" gives "12%", and a null
     * discount gives "0%".
     */
    public String getDiscountString() {
        return discount().setScale(0, RoundingMode.HALF_UP) + "%";
    }

    public BigDecimal deposit() {
        return new BigDecimal(deposit != null ? deposit : "0.0");

    }

    public String discountImage() {
        return discount_image;
    }

    /**
     * True when any one of id, name or surname is non-empty. Unlike hasValidName it accepts the
     * text "null", so a name of "null" with an empty id and surname still counts as valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id) || !TextUtils.isEmpty(name) || !TextUtils.isEmpty(surname);
    }

    public List<Coupon> getCoupons() {
        // The fallback list is new on each call and is not stored, so items added to it are lost.
        return coupons_data != null ? coupons_data : new ArrayList<>();
    }

    /**
     * Sums getAvailable() over every coupon; with no coupons the result is 0.
     */
    public int getAvailableCouponsCount() {
        List<Coupon> available = getCoupons();

        int result = 0;
        for (Coupon coupon : available) {
            result += coupon.getAvailable();
        }

        return result;
    }

    public List<Sticker> getStickers() {
        return stickers_data != null ? stickers_data : new ArrayList<>();
    }

    public int getAvailableStickerPackages() {
        List<Sticker> available = getStickers();

        int result = 0;
        for (Sticker sticker : available) {
            result += sticker.getAvailable();
        }

        return result;
    }

    public boolean isDepositEnabled() {
        return deposits_enabled;
    }

    public String toStringFull() {
        return String.format("Id: %s, Name: %s, Surname: %s, Level_title: %s, Discount: %s, Deposit: %s", id, name, surname, level_title, discount, deposit);
    }

    @Override
    public String toString() {
        return String.format("Id: %s, Name: %s, Surname: %s", id, name, surname);
    }
}
