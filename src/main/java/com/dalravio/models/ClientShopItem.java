/*
 * Carries one outlet's id, status, address, title, coordinates, logo and phone through matched
 * getters and setters that check nothing. Every value is a String and stays null until set; User
 * keeps a list of these objects.
 */
package com.dalravio.models;

/**
 * One outlet of a shop.
 */
public class ClientShopItem {
    private String id;
    private String status;
    private String address;
    private String title;
    /**
     * Paired with latitude below; both coordinates stay as text, so anything that places them on a
     * map must parse them first.
     */
    private String langitude;
    private String latitude;
    private String logo;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
