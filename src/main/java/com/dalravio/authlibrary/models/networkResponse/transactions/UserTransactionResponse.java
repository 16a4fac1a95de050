/*
 * Carries a status code, a status message and a transaction list, each preset to a default (-1,
 * empty text, empty list) that stays in place unless the field is filled.
 */
package com.dalravio.authlibrary.models.networkResponse.transactions;

import com.dalravio.authlibrary.models.Transaction;
import com.dalravio.authlibrary.models.networkResponse.ResponseError;

import java.util.ArrayList;
import java.util.List;

public class UserTransactionResponse extends ResponseError {

    private int status = -1;
    private String status_msg = "";
    private List<Transaction> data = new ArrayList<>();

    public int status() {
        return status;
    }

    public String message() {
        return status_msg;
    }

    /**
     * Returns the stored list itself, so changes made by callers alter this response.
     */
    public List<Transaction> transactions() {
        return data;
    }

    @Override
    public String toString() {
        return String.format("Status: %s, Message: %s", status, status_msg);
    }
}
