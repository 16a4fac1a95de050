/*
 * Response with a status and a message, where isError is true when an error text is set or when
 * the status differs from RESPONSE_OK. The -1 default therefore reports an error until status 0 is
 * present.
 */
package com.dalravio.authlibrary.models.networkResponse;

public class ResponseOk extends ResponseError{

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
    public boolean isError() {
        return super.isError() || !isStatusOk();
    }

    @Override
    public String toString() {
        return String.format("Status: %s, Message: %s", status, status_msg);
    }
}
