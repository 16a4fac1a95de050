/*
 * Response with a numeric status and a message on top of the inherited error text. The -1 default
 * keeps isStatusOk false until status 0 is present.
 */
package com.dalravio.authlibrary.models.networkResponse;

public class BaseServerResponse extends ResponseError{

    private int status = -1;
    private String status_msg = "";

    public int status() {
        return status;
    }

    public String message() {
        return status_msg;
    }

    public boolean isStatusOk() {
        return status == RESPONSE_OK;
    }

    @Override
    public String toString() {
        return String.format("Status: %s, Message: %s", status, status_msg);
    }
}
