/*
 * Holds one loyalty program entry as delivered within a shop: ids, counts, dates, prices, image
 * references and shop id lists. Int ids default to -1, and isValid treats only an id of -1 as
 * missing. Prices, the percent and the acquaintance values arrive as text. The two private parse
 * helpers convert them on each call, logging and returning zero instead of throwing.
 * programImageUri prefixes the image path with the string from Toolbox.serverUri().
 */
package com.dalravio.authlibrary.models.networkResponse.login.shop;

import android.text.TextUtils;

import com.dalravio.authlibrary.toolbox.Log;
import com.dalravio.authlibrary.toolbox.Toolbox;

import java.util.ArrayList;
import java.util.List;

public class Loyalty {
    /**
     * Log tag used by the parse helpers.
     */
    private static final String TAG = "Loyalty";

    private int id = -1;
    private int loyalties_progid = -1;
    private int count = 0;
    private double amount = 0;
    private String disc_percent = "";
    private String name = "";
    private String description = "";
    private String startdate = "";
    private String enddate = "";
    private int active_participiants = -1;
    private int loyalty_mode = -1;
    private int client_id = -1;
    private int client_gatherer_id = -1;
    private int client_spender_id = -1;
    private int client_gatherer_accept = -1;
    private int client_spender_accept = -1;
    /**
     * These price and acquaintance fields are text; their getters parse them on each call, so the
     * empty default reads as 0.
     */
    private String standard_price = "";
    private String discount_price = "";
    private String acq_price = "";
    private String acq_duration = "";
    private int acq_count = 0;
    private int prog_imagesid = -1;
    private String prog_image = "";
    private int loyalty_imagesid = -1;
    private String loyalties_unitscode = "";
    private String invited_email = "";
    private String minimum_frequency = "";
    private String transaction_type = "";
    private String last_update = "";
    /**
     * The shop id lists start empty but are returned as they are, so a reply that sets one to null
     * makes its getter return null.
     */
    private List<Integer> gather_shops = new ArrayList<>();
    private List<Integer> spend_shops = new ArrayList<>();
    private List<Integer> shopsid = new ArrayList<>();

    public int id() {
        return id;
    }

    public int loyaltyProgramId() {
        return loyalties_progid;
    }

    public int programImageId() {
        return prog_imagesid;
    }

    public int imageId() {
        return loyalty_imagesid;
    }

    public int acquaintance() {
        return acq_count;
    }

    public int activeParticipants() {
        return active_participiants;
    }

    public int mode() {
        return loyalty_mode;
    }

    public int clientId() {
        return client_id;
    }

    public int clientGathererId() {
        return client_gatherer_id;
    }

    public int clientSpenderId() {
        return client_spender_id;
    }

    public int clientGathererAccept() {
        return client_gatherer_accept;
    }

    public int clientSpenderAccept() {
        return client_spender_accept;
    }

    /**
     * Integer.parseInt accepts no decimal point, so "15" gives 15 but "15.5" gives 0.
     */
    public int acquaintancePrice() {
        return parseIntFromString(acq_price);
    }

    public int acquaintanceDuration() {
        return parseIntFromString(acq_duration);
    }

    public int count() {
        return count;
    }

    /**
     * "9.90" gives 9.9; an empty or missing value gives 0.0.
     */
    public double standardPrice() {
        return parseDoubleFromString(standard_price);
    }

    public double discountPrice() {
        return parseDoubleFromString(discount_price);
    }

    public double discountPercent() {
        return parseDoubleFromString(disc_percent);
    }

    public double amount() {
        return amount;
    }

    public String name() {
        return name;
    }

    public String description() {
        return description;
    }

    public String startDate() {
        return startdate;
    }

    public String endDate() {
        return enddate;
    }

    public String unitCode() {
        return loyalties_unitscode;
    }

    public String minimumFrequency() {
        return minimum_frequency;
    }

    public String transactionType() {
        return transaction_type;
    }

    /**
     * A path "img/a.png" becomes Toolbox.serverUri() followed by "img/a.png"; null or empty is
     * returned unchanged, so a bare base is never produced.
     */
    public String programImageUri() {
        return !TextUtils.isEmpty(prog_image) ? Toolbox.serverUri() + prog_image : prog_image;
    }

    public String invitedEmail() {
        return invited_email;
    }

    public String lastUpdate() {
        return last_update;
    }

    public List<Integer> gatherShops() {
        return gather_shops;
    }

    public List<Integer> spendShops() {
        return spend_shops;
    }

    public List<Integer> shopIds() {
        return shopsid;
    }

    /**
     * Only the id decides validity; every other field may still hold its default.
     */
    public boolean isValid() {
        return id != -1;
    }

    /**
     * Integer.parseInt also throws NumberFormatException for null, so null, empty and non-integer
     * text all give 0 after a debug log.
     */
    private int parseIntFromString(String num) {
        int result = 0;

        try {
            result = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            Log.d(TAG, "Can't parse string to number", e);
        }

        return result;
    }

    /**
     * Empty, null or non-numeric text is logged at debug level and gives 0.0.
     */
    private double parseDoubleFromString(String num) {
        double result = 0;

        try {
            // Double.parseDouble throws NullPointerException on null rather than
            // NumberFormatException, which is why the second type is caught.
            result = Double.parseDouble(num);
        } catch (NumberFormatException | NullPointerException e) {
            Log.d(TAG, "Can't parse string to number", e);
        }

        return result;
    }

}
