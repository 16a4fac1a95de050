/*
 * Immutable value pairing a title, a prefix string and an int flag resource, all set once in the
 * constructor and only read afterwards.
 */
package com.dalravio.authlibrary.models;

public class CountryCode {
    private final String title;
    private final String prefix;
    private final int flagResource;

    public CountryCode(String title, String prefix, int flagResource) {
        this.title = title;
        this.prefix = prefix;
        this.flagResource = flagResource;
    }

    public String title() {
        return title;
    }

    public String prefix() {
        return prefix;
    }

    public int flagResource() {
        return flagResource;
    }
}
