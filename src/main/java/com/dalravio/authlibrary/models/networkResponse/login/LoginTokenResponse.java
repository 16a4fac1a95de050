/*
 * Holds a token reply whose data is a plain string, and flags the error status code.
 */
package com.dalravio.authlibrary.models.networkResponse.login;

import com.dalravio.authlibrary.models.networkResponse.ResponseError;

public class LoginTokenResponse extends ResponseError {
    private int status = -1;
    private String status_msg = "";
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

    /**
     * True only for the exact RESPONSE_ERROR code, so other non-OK codes are not reported as login
     * errors here.
     */
    public boolean isLoginError() {
        return status == RESPONSE_ERROR;

    }

    @Override
    public String toString() {
        return String.format("Status: %s, Message: %s, Data: %s", status, status_msg, data);
    }
}
