package com.dalravio.authlibrary.models;

/**
 * The profile fields sent with a profile edit: ConsumerInfo's, plus the consumer id they belong to.
 */
public class ConsumerData extends ConsumerInfo {
    private String consumerId = "";

    public String consumerId() {
        return consumerId;
    }

    public void consumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public void gender(String gender) {
        setGender(gender);
    }

    public void picture(String picture) {
        setPicture(picture);
    }
}
