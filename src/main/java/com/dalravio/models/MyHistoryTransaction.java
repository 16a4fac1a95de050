/*
 * Mutable record for one history row, holding shop, loyalty and transaction text alongside numeric
 * overall totals and a list of MyHistoryLoyalties entries. An isHeader flag marks header rows, and
 * destroy resets part of the state.
 */
package com.dalravio.models;

import java.util.Date;
import java.util.List;

public class MyHistoryTransaction {

    private String loyalty_amount;
    private double overall;
    private double overallPoints;
    private int overallCheckin;

    public int getOverallTime() {
        return overallTime;
    }

    public void setOverallTime(int overallTime) {
        this.overallTime = overallTime;
    }

    /**
     * Declared after its accessors but behaves like the other overall counters; it defaults to 0
     * until set.
     */
    private int overallTime;
    private String shopImageUrl;

    public String getLoyalty_amount() {
        return loyalty_amount;
    }

    public void setLoyalty_amount(String loyalty_amount) {
        this.loyalty_amount = loyalty_amount;
    }

    public double getOverall() {
        return overall;
    }

    public void setOverall(double overall) {
        this.overall = overall;
    }

    public double getOverallPoints() {
        return overallPoints;
    }

    public void setOverallPoints(double overallPoints) {
        this.overallPoints = overallPoints;
    }

    public int getOverallCheckin() {
        return overallCheckin;
    }

    public void setOverallCheckin(int overallCheckin) {
        this.overallCheckin = overallCheckin;
    }

    public String getShopImageUrl() {
        return shopImageUrl;
    }

    public void setShopImageUrl(String shopImageUrl) {
        this.shopImageUrl = shopImageUrl;
    }

    private String created;
    private String client_title;
    private String loyalty_title;
    private String trans_amount;
    private boolean isHeader;
    /**
     * A Date kept apart from the created text; nothing here keeps the two in sync, so code that
     * uses both must set both.
     */
    private Date date;
    private String trans_type;
    /**
     * Package-private; the setter stores the given list reference as-is, so later changes made by
     * the caller show through here.
     */
    List<MyHistoryLoyalties> LoyaltiesList;

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getClient_title() {
        return client_title;
    }

    public void setClient_title(String client_title) {
        this.client_title = client_title;
    }

    public String getLoyalty_title() {
        return loyalty_title;
    }

    public void setLoyalty_title(String loyalty_title) {
        this.loyalty_title = loyalty_title;
    }

    public String getTrans_amount() {
        return trans_amount;
    }

    public void setTrans_amount(String trans_amount) {
        this.trans_amount = trans_amount;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTrans_type() {
        return trans_type;
    }

    public void setTrans_type(String trans_type) {
        this.trans_type = trans_type;
    }

    public List<MyHistoryLoyalties> getLoyaltiesList() {
        return LoyaltiesList;
    }

    public void setLoyaltiesList(List<MyHistoryLoyalties> loyaltiesList) {
        LoyaltiesList = loyaltiesList;
    }

    /**
     * Labelled ActivitiesItem and prints only created, client_title and loyalty_title, so amounts
     * and dates never appear in its output.
     */
    @Override
    public String toString() {
        return "ActivitiesItem [ created=" + created + ", client_title=" + client_title + ", loyalty_title="
                + loyalty_title + "]";
    }

    /**
     * Nulls four text fields and the date and zeroes overall; overallPoints, overallCheckin,
     * overallTime, loyalty_amount, trans_type, shopImageUrl, isHeader and the loyalties list keep
     * their values.
     */
    public void destroy() {
        created = null;
        client_title = null;
        loyalty_title = null;
        trans_amount = null;
        date = null;
        overall = 0;

    }

}
