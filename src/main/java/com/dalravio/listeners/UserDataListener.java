/*
 * One-method listener interface signalling a user-data update without passing any data.
 */
package com.dalravio.listeners;

public interface UserDataListener {
    public void onUserDataUpdated();
}
