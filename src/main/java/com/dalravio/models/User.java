/*
 * Keeps the consumer's profile, login values and cached screen lists in one process-wide object
 * reached through getInstance, which creates it lazily and hands back the same object until
 * destroy clears the static reference. Screens read and write its fields through plain getters and
 * setters; the collection getters return the stored objects themselves, so changes made through
 * them show up for every caller. ClearTempList empties only the two shop lists, forcing their
 * reload while bonuses, history and outlets stay.
 */
package com.dalravio.models;

import com.dalravio.authlibrary.models.DalravioShop;

import java.util.List;
import java.util.TreeSet;

/**
 * The signed-in consumer and the lists the screens keep between loads. One instance per process;
 * MenuActivity saves it as JSON and restores it.
 */
public class User {
    /**
     * Only reference to the current user; null before the first getInstance call and after
     * destroy.
     */
    private static User instance;

    private String username;
    private String id;
    private String email;
    /**
     * password and paswd are transient, so serializers that honour the modifier leave both out of
     * the saved form, and they come back null after such a restore.
     */
    private transient String password;
    private String login_hash;
    private transient String paswd;
    private String consumer;
    private String passcode;
    private String name;
    private String surname;
    private String gender;
    private String birthday;
    private String phone;
    /**
     * The picture bytes are stored and returned as the same array; changing it through the getter
     * changes the stored picture.
     */
    private byte[] picture;
    /**
     * day, month and year are separate ints, zero until set, beside the birthday string; nothing
     * here keeps them consistent with it.
     */
    private int day;
    private int month;
    private int year;
    private int dalravioCount;
    private boolean hasLoggedIn;
    /**
     * Starts true for every new User, including the one getInstance builds after destroy.
     */
    private boolean firstTimEnter = true;
    /**
     * Both TreeSets keep their integers in ascending order without duplicates; a new User starts
     * with empty sets, not null.
     */
    private TreeSet<Integer> mHistoryHeaderSet = new TreeSet<Integer>();
    private TreeSet<Integer> mHistoryFooterSet = new TreeSet<Integer>();
    /**
     * The lists are null until a setter runs, so readers must treat null as not yet loaded.
     */
    private List<MyBonusesItem> myBonusesRowItems;
    private List<MyHistoryTransaction> myHistoryRowItems;
    private List<DalravioShop> myShopRowItems;
    private List<DalravioShop> notMyShopRowItems;
    private List<ClientShopItem> shopList;

    public static User getInstance() {
        // Creates the object on first use; later calls return that same object until destroy sets
        // instance to null.
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    /**
     * Drops the shop lists, so the next load fills them anew.
     */
    public void ClearTempList() {
        // Sets the fields to null rather than clearing the lists, so a caller still holding an old
        // list keeps its rows.
        myShopRowItems = null;
        notMyShopRowItems = null;
    }

    /**
     * Ends this user: the next getInstance() starts an empty one.
     */
    public void destroy() {
        // Only the static reference is cleared; this object and any references callers still hold
        // keep all their values.
        instance = null;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLogin_hash() {
        return login_hash;
    }

    public void setLogin_hash(String login_hash) {
        this.login_hash = login_hash;
    }

    public String getPaswd() {
        return paswd;
    }

    public void setPaswd(String paswd) {
        this.paswd = paswd;
    }

    public String getConsumer() {
        return consumer;
    }

    public void setConsumer(String consumer) {
        this.consumer = consumer;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public byte[] getPicture() {
        return picture;
    }

    public void setPicture(byte[] picture) {
        this.picture = picture;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getDalravioCount() {
        return dalravioCount;
    }

    public void setDalravioCount(int dalravioCount) {
        this.dalravioCount = dalravioCount;
    }

    public boolean isHasLoggedIn() {
        return hasLoggedIn;
    }

    public void setHasLoggedIn(boolean hasLoggedIn) {
        this.hasLoggedIn = hasLoggedIn;
    }

    public boolean isFirstTimEnter() {
        return firstTimEnter;
    }

    public void setFirstTimEnter(boolean firstTimEnter) {
        this.firstTimEnter = firstTimEnter;
    }

    public TreeSet<Integer> getmHistoryHeaderSet() {
        // Returns the live set, so adding to it changes the user's stored set directly.
        return mHistoryHeaderSet;
    }

    public void setmHistoryHeaderSet(TreeSet<Integer> mHistoryHeaderSet) {
        this.mHistoryHeaderSet = mHistoryHeaderSet;
    }

    public TreeSet<Integer> getmHistoryFooterSet() {
        return mHistoryFooterSet;
    }

    public void setmHistoryFooterSet(TreeSet<Integer> mHistoryFooterSet) {
        this.mHistoryFooterSet = mHistoryFooterSet;
    }

    public List<MyBonusesItem> getMyBonusesRowItems() {
        return myBonusesRowItems;
    }

    public void setMyBonusesRowItems(List<MyBonusesItem> myBonusesRowItems) {
        this.myBonusesRowItems = myBonusesRowItems;
    }

    public List<MyHistoryTransaction> getMyHistoryRowItems() {
        return myHistoryRowItems;
    }

    public void setMyHistoryRowItems(List<MyHistoryTransaction> myHistoryRowItems) {
        this.myHistoryRowItems = myHistoryRowItems;
    }

    public List<DalravioShop> getMyShopRowItems() {
        return myShopRowItems;
    }

    public void setMyShopRowItems(List<DalravioShop> myShopRowItems) {
        this.myShopRowItems = myShopRowItems;
    }

    public List<DalravioShop> getNotMyShopRowItems() {
        return notMyShopRowItems;
    }

    public void setNotMyShopRowItems(List<DalravioShop> notMyShopRowItems) {
        this.notMyShopRowItems = notMyShopRowItems;
    }

    public List<ClientShopItem> getShopList() {
        return shopList;
    }

    public void setShopList(List<ClientShopItem> shopList) {
        this.shopList = shopList;
    }
}
