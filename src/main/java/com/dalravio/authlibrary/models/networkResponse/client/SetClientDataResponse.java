/*
 * Holds the status code and message of a reply, with -1 and an empty message when the reply omits
 * them.
 */
package com.dalravio.authlibrary.models.networkResponse.client;

import com.dalravio.authlibrary.models.networkResponse.ResponseError;

public class SetClientDataResponse extends ResponseError {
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
