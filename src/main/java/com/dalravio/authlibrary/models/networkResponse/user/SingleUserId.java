/*
 * Wraps one consumer id string, which stays empty until the field is filled.
 */
package com.dalravio.authlibrary.models.networkResponse.user;

public class SingleUserId {

    private String consumersid = "";

    public String consumerId() {
        return consumersid;
    }
}
