package com.dalravio.authlibrary.models;

/**
 * Base of the items shown in the wallet lists. The type is not stored in the database.
 */
public class MyWalletItem {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
