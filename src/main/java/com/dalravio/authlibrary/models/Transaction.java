/*
 * Read-only view of one transaction whose strings default to "" and timezone to zero, with no
 * setters in this class. The created-time string is split on spaces to give separate date and time
 * parts. toString combines those parts with the amount into one line.
 */
package com.dalravio.authlibrary.models;

public class Transaction {
    private String transaction_id = "";
    private String transaction_created_time = "";
    private String transaction_amount = "";
    private String transaction_units = "";
    private String transaction_mode = "";
    private String terminal_user = "";
    private String terminal_title = "";
    private String shop_title = "";
    private String shop_address = "";
    private String consumersid = "";
    private String consumer_name = "";
    private String consumer_surname = "";
    private int timezone = 0;

    public String transactionId() {
        return transaction_id;
    }

    public String transactionUnits() {
        return transaction_units;
    }

    public String transactionMode() {
        return transaction_mode;
    }

    public String terminalUser() {
        return terminal_user;
    }

    public String terminalTitle() {
        return terminal_title;
    }

    public String shopTitle() {
        return shop_title;
    }

    public String shopAddress() {
        return shop_address;
    }

    public String consumerId() {
        return consumersid;
    }

    public String consumerName() {
        return consumer_name;
    }

    public String consumerSurname() {
        return consumer_surname;
    }

    public int timezone() {
        return timezone;
    }

    /**
     * The amount is kept and returned as the raw string, with no numeric parsing.
     */
    public String sum() {
        return transaction_amount;
    }

    public String dateTime() {
        return transaction_created_time;
    }

    /**
     * Takes the text before the first space, so "d t" gives "d". A value with no space, including
     * "", is returned whole.
     */
    public String date() {
        return dateTime().split(" ")[0];
    }

    /**
     * Returns "" when the value has no space, including the default "".
     */
    public String time() {
        return dateTime().contains(" ") ? dateTime().split(" ")[1] : "";
    }

    @Override
    public String toString() {
        // Example: created time "d t" and amount "5" give "Date: d, Time: t, Sum: 5".
        return String.format("Date: %s, Time: %s, Sum: %s",
                date(), time(), sum());
    }
}
