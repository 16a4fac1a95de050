/*
 * Extends DalravioShop with the detail a shop page needs: description, web and social links,
 * contact data, a split postal address, coordinates and a legal notice. Each added field is a
 * String with a plain getter and setter and stays null until set; the inherited fields and their
 * handling belong to DalravioShop.
 */
package com.dalravio.models;

import com.dalravio.authlibrary.models.DalravioShop;

/**
 * The shop shown on the shop page, as get_client_info describes it.
 */
public class DalravioCardPageItem extends DalravioShop {
    private String description;
    private String website;
    /**
     * phone and email are stored exactly as given; no format is checked here.
     */
    private String phone;
    private String email;
    /**
     * The three social links are kept as plain strings, one per service, with no URL parsing.
     */
    private String twitter_url;
    private String facebook_url;
    private String draugiem_url;
    /**
     * The address is held in four parts, street, street_number, city and country; joining them
     * into one line is left to whatever shows it.
     */
    private String street;
    private String street_number;
    private String city;
    private String country;
    /**
     * Coordinates stay text here too, with no range or number check.
     */
    private String langitude;
    private String latitude;
    /**
     * legal_notice is free text of any length, null until set.
     */
    private String legal_notice;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTwitter_url() {
        return twitter_url;
    }

    public void setTwitter_url(String twitter_url) {
        this.twitter_url = twitter_url;
    }

    public String getFacebook_url() {
        return facebook_url;
    }

    public void setFacebook_url(String facebook_url) {
        this.facebook_url = facebook_url;
    }

    public String getDraugiem_url() {
        return draugiem_url;
    }

    public void setDraugiem_url(String draugiem_url) {
        this.draugiem_url = draugiem_url;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet_number() {
        return street_number;
    }

    public void setStreet_number(String street_number) {
        this.street_number = street_number;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLangitude() {
        return langitude;
    }

    public void setLangitude(String langitude) {
        this.langitude = langitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLegal_notice() {
        return legal_notice;
    }

    public void setLegal_notice(String legal_notice) {
        this.legal_notice = legal_notice;
    }
}
