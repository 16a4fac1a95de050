/*
 * Holds a reply's status code, message and plain text data, and tells whether the status equals
 * the OK code from ResponseError.
 */
package com.dalravio.authlibrary.models.networkResponse.client;

import com.dalravio.authlibrary.models.networkResponse.ResponseError;

public class SendAchievementsResponse extends ResponseError {
    private int status = -1;
    private String status_msg = "";
    /**
     * Empty rather than null by default, so data() is non-null unless the reply sets it to null.
     */
    private String data = "";

    public int status() {
        return status;
    }

    public String message() {
        return status_msg;
    }

    public String data() {
        return data;
    }

    public boolean isStatusOk() {
        return status == RESPONSE_OK;
    }

    @Override
    public String toString() {
        return String.format("Status: %s, Message: %s, Data: %s", status, status_msg, data);
    }
}
