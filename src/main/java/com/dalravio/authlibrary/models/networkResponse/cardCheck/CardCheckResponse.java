/*
 * Holds a card-check reply: a numeric status, its message and the parsed card data, with checks
 * for success and for usable data.
 */
package com.dalravio.authlibrary.models.networkResponse.cardCheck;

import com.dalravio.authlibrary.models.networkResponse.ResponseError;

public class CardCheckResponse extends ResponseError {
    /**
     * Stays -1 when the reply carries no status.
     */
    private int status = -1;
    private String status_msg = "";

    private CardCheckResponseData data = new CardCheckResponseData();

    public int status() {
        return status;
    }

    public String message() {
        return status_msg;
    }

    public CardCheckResponseData data() {
        return data;
    }

    public boolean isStatusOK() {
        return status() == RESPONSE_OK;
    }

    /**
     * The null check covers a reply whose data was explicitly null, which replaces the default
     * empty object.
     */
    public boolean hasValidData() {
        return data != null && data.isValid();
    }

    @Override
    public String toString() {
        return String.format("Status: %s, Message: %s, Data: %s", status, status_msg, data);
    }
}
