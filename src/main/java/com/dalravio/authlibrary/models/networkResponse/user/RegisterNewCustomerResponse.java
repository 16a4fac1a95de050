/*
 * Holds a status code, a message and a consumer id kept as a string. The id starts as "-1", the
 * status as -1 and the message as empty text.
 */
package com.dalravio.authlibrary.models.networkResponse.user;

import com.dalravio.authlibrary.models.networkResponse.ResponseError;

public class RegisterNewCustomerResponse extends ResponseError {

    private int status = -1;
    private String status_msg = "";
    private String data = "-1";

    public int status() {
        return status;
    }

    public String message() {
        return status_msg;
    }

    public String consumerId() {
        return data;
    }

    @Override
    public String toString() {
        return String.format("Status: %s, Message: %s, Consumer ID: %s", status, status_msg, data);
    }
}
