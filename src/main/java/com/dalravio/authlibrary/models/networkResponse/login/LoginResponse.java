/*
 * Holds a login reply and answers whether it succeeded, whether the client is unregistered, and
 * whether the data lists any shops or payment modes.
 */
package com.dalravio.authlibrary.models.networkResponse.login;

import com.dalravio.authlibrary.models.networkResponse.ResponseError;

public class LoginResponse extends ResponseError {
    private int status = -1;
    private String status_msg = "";
    private LoginData data = new LoginData();

    public int status() {
        return status;
    }

    public String message() {
        return status_msg;
    }

    public LoginData data() {
        return data;
    }

    /**
     * Compares against the UN_REGISTERED_CLIENT code inherited from ResponseError.
     */
    public boolean isNotRegistered() {
        return status == UN_REGISTERED_CLIENT;
    }

    public boolean isResultOk() {
        return status == RESPONSE_OK;
    }

    /**
     * The lists are null-checked because an explicit JSON null replaces the empty default.
     */
    public boolean hasShops() {
        return data.shops() != null && !data.shops().isEmpty();

    }

    /**
     * Applies the same null-and-empty check to the mode list.
     */
    public boolean hasPaymentModes() {
        return data.modes() != null && !data.modes().isEmpty();
    }

    @Override
    public String toString() {
        return String.format("status: %s, message: %s, data: %s", status, status_msg, data);
    }
}
