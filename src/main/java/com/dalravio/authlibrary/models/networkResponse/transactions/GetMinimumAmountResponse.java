/*
 * Reads a minimum amount from a string field, treating null and the literal text "false" as 0.0.
 */
package com.dalravio.authlibrary.models.networkResponse.transactions;

import com.dalravio.authlibrary.models.networkResponse.ResponseOk;

import java.math.BigDecimal;

public class GetMinimumAmountResponse extends ResponseOk {

    private String data = "0.0";

    public BigDecimal getMinAmount() {
        // Any other non-numeric text, such as an empty string, makes the BigDecimal constructor
        // throw.
        String amount = data == null || data.equals("false") ? "0.0" : data;
        return new BigDecimal(amount);
    }

    @Override
    public String toString() {
        return String.format("Status: %s, Min Amount: %s", status(), getMinAmount());
    }
}
