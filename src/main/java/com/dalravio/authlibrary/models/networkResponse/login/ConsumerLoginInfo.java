/*
 * Holds a user name and login hash from a reply; neither field has a default, so either getter
 * returns null when the value is absent.
 */
package com.dalravio.authlibrary.models.networkResponse.login;

public class ConsumerLoginInfo {
    private String username;
    private String login_hash;

    public String hash() {
        return login_hash;
    }

    public String user() {
        return username;
    }
}
