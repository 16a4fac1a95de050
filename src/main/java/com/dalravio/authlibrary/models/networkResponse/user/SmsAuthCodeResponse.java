/*
 * Holds a status code, a status message and a boolean data flag. They are preset to -1, empty text
 * and false, and those values remain when the fields are never filled.
 */
package com.dalravio.authlibrary.models.networkResponse.user;

import com.dalravio.authlibrary.models.networkResponse.ResponseError;

public class SmsAuthCodeResponse extends ResponseError {

    private int status = -1;
    private String status_msg = "";
    private boolean data = false;

    public int status() {
        return status;
    }

    public String message() {
        return status_msg;
    }

    public boolean data() {
        return data;
    }

    @Override
    public String toString() {
        return String.format("Status: %s, Message: %s, Data: %s", status, status_msg, data);
    }
}
