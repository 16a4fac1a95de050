/*
 * Transaction types, each carrying the wire string value() returns, e.g. REGISTER_CARD gives
 * "REG-CARD".
 */
package com.dalravio.authlibrary.toolbox;

public enum TransactionMode {
    PAYMENT("PAYMENT"),
    POINTS("POINTS"),
    TIME("TIME"),
    JOIN("JOIN"),
    CHECK_IN("CHECK-IN"),
    REGISTER_CARD("REG-CARD");

    private String title;

    TransactionMode(String value) {
        title = value;
    }
    public String value(){ return title; }
}
