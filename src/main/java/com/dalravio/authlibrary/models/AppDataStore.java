/*
 * Holds the app's shared in-memory state in a single enum constant, reached through INSTANCE. Each
 * value has an overload pair: the no-argument form reads it and the one-argument form replaces the
 * whole object. Getters return the live object, so edits made on it are seen by every later
 * reader.
 */
package com.dalravio.authlibrary.models;

import com.dalravio.authlibrary.models.networkResponse.cardCheck.CardCheckResponseData;

import java.util.List;

public enum AppDataStore {
    INSTANCE;

    /**
     * These three start as empty objects, so reads before any set get a non-null value; the two
     * shop lists stay null until set.
     */
    private CardCheckResponseData cardCheckResponseData = new CardCheckResponseData();
    private UserLoyalties userLoyalties = new UserLoyalties();
    private ConsumerInfo userData = new ConsumerInfo();

    private List<DalravioShop> myShopItems;
    private List<DalravioShop> notMyShopItems;

    public void cardCheckResponseData(CardCheckResponseData cardCheckResponseData) {
        this.cardCheckResponseData = cardCheckResponseData;
    }

    public CardCheckResponseData cardCheckResponseData() {
        return cardCheckResponseData;
    }

    /**
     * Edits the current card check object in place, so a later replacement through
     * cardCheckResponseData(...) drops these changes.
     */
    public void updateUser(String name, String surname) {
        cardCheckResponseData.name(name);
        cardCheckResponseData.surname(surname);
    }

    public UserLoyalties userLoyalties() {
        return userLoyalties;
    }

    public void userLoyalties(UserLoyalties userLoyalties) {
        this.userLoyalties = userLoyalties;
    }

    public ConsumerInfo consumerInfoData() {
        return userData;
    }

    public void consumerInfoData(ConsumerInfo consumerInfoData) {
        this.userData = consumerInfoData;
    }

    public void dalravioShops(List<DalravioShop> myShopRowItems){
        this.myShopItems = myShopRowItems;
    }

    public List<DalravioShop> dalravioShops(){
        return this.myShopItems;
    }

    public void notMyDalravioShops(List<DalravioShop> notMyShopItems){
        this.notMyShopItems = notMyShopItems;
    }

    public List<DalravioShop> notMyDalravioShops(){
        return this.notMyShopItems;
    }
}
