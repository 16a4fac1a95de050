/*
 * Holds one shop operator's id and user name, with -1 and an empty name when the reply omits them.
 */
package com.dalravio.authlibrary.models.networkResponse.login.shop;

public class Operator {
    private int id = -1;
    private String username = "";

    public int id() {
        return id;
    }

    public String username() {
        return username;
    }

    @Override
    public String toString() {
        return String.format("id: %s, username: %s", id, username);
    }
}
