/*
 * Holds a status code, a message and a SingleUserId, preset to -1, empty text and an instance with
 * an empty id.
 */
package com.dalravio.authlibrary.models.networkResponse.user;

import com.dalravio.authlibrary.models.networkResponse.ResponseError;

public class UserIdResponse extends ResponseError {

    private int status = -1;
    private String status_msg = "";
    private SingleUserId data = new SingleUserId();

    public int status() {
        return status;
    }

    public String message() {
        return status_msg;
    }

    public SingleUserId data() {
        return data;
    }

    @Override
    public String toString() {
        // The data object is printed with the Object toString inherited by SingleUserId, so the id
        // itself does not appear.
        return String.format("Status: %s, Message: %s, Data: %s", status, status_msg, data);
    }
}
