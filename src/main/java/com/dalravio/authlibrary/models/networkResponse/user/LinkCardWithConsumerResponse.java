/*
 * Holds only a status code and a status message, preset to -1 and empty text, so an unfilled
 * status reads as -1.
 */
package com.dalravio.authlibrary.models.networkResponse.user;

import com.dalravio.authlibrary.models.networkResponse.ResponseError;

public class LinkCardWithConsumerResponse extends ResponseError {

    private int status = -1;
    private String status_msg = "";

    public int status() {
        return status;
    }

    public String message() {
        return status_msg;
    }

    @Override
    public String toString() {
        return String.format("Status: %s, Message: %s", status, status_msg);
    }
}
