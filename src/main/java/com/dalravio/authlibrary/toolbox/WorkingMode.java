/*
 * Working modes, each paired with the string value() returns. fromString maps such a string back
 * to its constant.
 */
package com.dalravio.authlibrary.toolbox;

public enum WorkingMode {
    PAYMENTS("PAYMENTS"),
    QUICK_PAYMENTS("QUICK-PAYMENTS"),
    IN_STORE("IN-STORE"),
    POINTS("POINTS"),
    TIME("TIME"),
    TICKETS("TICKETS"),
    CHECK_IN("CHECK-IN"),
    REGISTER_CARD("REG-CARD");

    private String title;

    WorkingMode(String value) {
        title = value;
    }

    public String value(){ return title; }

    /**
     * Exact, case-sensitive match. Anything unmatched, including "PAYMENTS" itself, "payments" or
     * an empty string, falls to the default and gives PAYMENTS. A null value throws
     * NullPointerException from the String switch. For every mode, fromString(mode.value())
     * returns that same mode.
     */
    public static WorkingMode fromString(String value){
        WorkingMode mode;
        switch(value) {
            case "QUICK-PAYMENTS":
                mode = QUICK_PAYMENTS;
            break;
            case "IN-STORE":
                mode = IN_STORE;
                break;
            case "POINTS":
                mode = POINTS;
                break;
            case "TIME":
                mode = TIME;
                break;
            case "TICKETS":
                mode = TICKETS;
                break;
            case "CHECK-IN":
                mode = CHECK_IN;
                break;
            case "REG-CARD":
                mode = REGISTER_CARD;
                break;
            default:
                mode = PAYMENTS;
                break;
        }

        return mode;
    }
}
