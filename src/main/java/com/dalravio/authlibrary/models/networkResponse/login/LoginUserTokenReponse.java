/*
 * Holds a token login reply whose data is a ConsumerLoginInfo with a user name and hash, and flags
 * the error status.
 */
package com.dalravio.authlibrary.models.networkResponse.login;

import com.dalravio.authlibrary.models.networkResponse.ResponseError;

public class LoginUserTokenReponse extends ResponseError {
    private int status = -1;
    private String status_msg = "";
    /**
     * Starts as an empty ConsumerLoginInfo, so consumerInfo() is non-null unless the reply sets
     * data to null; its fields may still be null.
     */
    private ConsumerLoginInfo data = new ConsumerLoginInfo();

    public int status() {
        return status;
    }

    public String message() {
        return status_msg;
    }

    public ConsumerLoginInfo consumerInfo() {
        return data;
    }

    public boolean isLoginError() {
        return status == RESPONSE_ERROR;
    }

    @Override
    public String toString() {
        return String.format("Status: %s, Message: %s, Data: %s", status, status_msg, data);
    }
}
