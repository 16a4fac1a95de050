/*
 * Holds a consumer profile, with string fields defaulting to "" and numeric fields to zero.
 * Accessors return raw values, while the has... checks decide whether a text field holds a real
 * value. They reject empty or null strings and the literal text "null" in any case, and some also
 * reject the all-zero timestamp "0000-00-00 00:00:00" or date "0000-00-00". Only part of the
 * fields have setters here; id, regnr, the confirmation fields and the action times have none in
 * this class.
 */
package com.dalravio.authlibrary.models;

import android.text.TextUtils;

public class ConsumerInfo {
    private String id = "";
    private String name = "";
    private String surname = "";
    private String gender = "";
    private String birthday = "";
    private String phone = "";
    private String email = "";
    private String regnr = "";
    private String createdtime = "";
    private String pin = "";
    private String confirmed = "";
    private String confirmed_phone = "";
    private String confirmed_email = "";
    private String last_action = "";
    private String first_action = "";
    private String notes = "";
    private String picture = "";
    private String t_amount_time = "";
    private int reg_client;
    private int get_news;
    private int age;
    private int t_amount_checkins;
    private int t_amount_visits;
    private double deposit;
    private double t_amount_money;
    private double t_amount_points;
    private double credit_limit;
    private double credit_spent;

    /**
     * Unlike the other strings, this one is checked case-sensitively by hasClientIdSet, and an
     * empty value still counts as set.
     */
    private String local_id = "";

    public String id() {
        return this.id;
    }

    public String name() {
        return this.name;
    }

    /**
     * Example: "", "null" and "NULL" give false, while "x" gives true.
     */
    public boolean hasValidName() {
        return !TextUtils.isEmpty(this.name) &&
                !this.name.equalsIgnoreCase("null");
    }

    public String surname() {
        return this.surname;
    }


    public boolean hasValidSurname() {
        return !TextUtils.isEmpty(this.surname) &&
                !this.surname().equalsIgnoreCase("null");
    }

    public String gender() {
        return this.gender;
    }

    public String birthday() {
        return this.birthday;
    }

    public void birthday(String bday) {
        this.birthday = bday;
    }

    /**
     * Also rejects the all-zero date "0000-00-00", but a full zero timestamp with a time part
     * would still pass.
     */
    public boolean hasValidBirthday() {
        return !TextUtils.isEmpty(this.birthday) &&
                !this.birthday.equalsIgnoreCase("null") &&
                !this.birthday.equalsIgnoreCase("0000-00-00");
    }

    public String phone() {
        return this.phone;
    }

    public String email() {
        return this.email;
    }

    public String registrationNumber() {
        return this.regnr;
    }

    public String createdTime() {
        return this.createdtime;
    }

    public String pin() {
        return this.pin;
    }

    public String confirmed() {
        return this.confirmed;
    }

    public String confirmedPhone() {
        return this.confirmed_phone;
    }

    public String confirmedEmail() {
        return this.confirmed_email;
    }

    public String firstAction() {
        return this.first_action;
    }

    /**
     * Keeps the text before the first space, so "d t" gives "d". A value with no space comes back
     * whole, and "" gives "". The field must be non-null for split to run.
     */
    public String firstActionWithoutTime() {
        return firstAction().split(" ")[0];
    }

    public String lastAction() {
        return this.last_action;
    }

    /**
     * Same split as firstActionWithoutTime, applied to last_action.
     */
    public String lastActionWithoutTime() {
        return lastAction().split(" ")[0];
    }

    public String notes() {
        return this.notes;
    }

    public boolean hasValidNotes() {
        return !TextUtils.isEmpty(this.notes) &&
                !this.notes().equalsIgnoreCase("null");
    }

    public String picture() {
        return this.picture;
    }

    public String amountTime() {
        return this.t_amount_time;
    }

    public int registeredClient() {
        return this.reg_client;
    }

    public int news() {
        return this.get_news;
    }

    public int age() {
        return this.age;
    }

    public int amountCheckins() {
        return this.t_amount_checkins;
    }

    public int amountVisits() {
        return this.t_amount_visits;
    }

    public double deposit() {
        return this.deposit;
    }

    public double amountMoney() {
        return this.t_amount_money;
    }

    public double amountPoints() {
        return this.t_amount_points;
    }

    public double creditLimit() {
        return this.credit_limit;
    }

    public double creditSpent() {
        return this.credit_spent;
    }

    /**
     * Besides the empty, "null" and zero-timestamp checks, the trimmed length must exceed four:
     * "1234" fails, and " 12345 " passes.
     */
    public boolean hasPhoneSet() {
        return !TextUtils.isEmpty(this.phone) &&
                !this.phone.equalsIgnoreCase("null") &&
                !this.phone.equalsIgnoreCase("0000-00-00 00:00:00") &&
                this.phone.trim().length() > 4;
    }

    /**
     * Any non-empty value other than "null" or the zero timestamp counts as confirmed; the content
     * itself is not parsed.
     */
    public boolean hasPhoneConfirmed() {
        return !TextUtils.isEmpty(this.confirmed_phone) &&
                !this.confirmed_phone.equalsIgnoreCase("null") &&
                !this.confirmed_phone.equalsIgnoreCase("0000-00-00 00:00:00");
    }

    /**
     * Both checks must hold, so a confirmed value paired with a phone of four or fewer characters
     * still returns false.
     */
    public boolean hasValidPhone() {
        return hasPhoneSet() && hasPhoneConfirmed();
    }

    /**
     * Unlike hasPhoneSet, there is no length or format check, so any non-empty text other than
     * "null" or the zero timestamp passes.
     */
    public boolean hasValidEmail() {
        return !TextUtils.isEmpty(this.email()) &&
                !this.email().equalsIgnoreCase("null") &&
                !this.email().equalsIgnoreCase("0000-00-00 00:00:00");
    }

    public boolean hasEmailConfirmed() {
        return !TextUtils.isEmpty(this.confirmed_email) &&
                !this.confirmed_email.equalsIgnoreCase("null") &&
                !this.confirmed_email.equalsIgnoreCase("0000-00-00 00:00:00");
    }

    /**
     * Compares case-sensitively, so "NULL" counts as set, and an empty string also counts as set.
     */
    public boolean hasClientIdSet(){
        return this.local_id != null && !this.local_id.equals("null");
    }

    /**
     * Falls back to "" when hasClientIdSet is false, so callers never get null or the text "null"
     * back.
     */
    public String getClientId(){
        return hasClientIdSet() ? this.local_id : "";
    }

    /**
     * Compares case-insensitively against one letter; any other value, including "", makes both
     * isMale and isFemale false.
     */
    public boolean isMale(){
        return gender().equalsIgnoreCase("m");
    }

    public boolean isFemale(){
        return gender().equalsIgnoreCase("f");
    }


    /**
     * Overwrites the points total rather than adding to it; setMoney, setCheckIn, setTime and
     * setVisits also replace their values.
     */
    public void setPoints(double newQuantity) {
        t_amount_points = newQuantity;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setMoney(double money) {
        this.t_amount_money = money;
    }

    public void setCheckIn(int checkIn) {
        this.t_amount_checkins = checkIn;
    }

    public void setTime(String time) {
        this.t_amount_time = time;
    }

    public void setVisits(int visits) {
        this.t_amount_visits = visits;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void name(String name) {
        this.name = name;
    }

    public void surname(String surname) {
        this.surname = surname;
    }

    public void email(String email) {
        this.email = email;
    }

    public void phone(String phone) {
        this.phone = phone;
    }

}
