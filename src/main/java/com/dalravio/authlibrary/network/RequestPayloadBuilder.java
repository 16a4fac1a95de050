/*
 * Collects the form parameters of one request through chained setters. Each setter stores a value
 * under a key from NetworkConstants and returns the builder. build() hands out the builder's own
 * map, which RequestData reads each time it needs parameters, so values added after a RequestData
 * is created are still sent. device, imei and secret take their values from AppInitializer. The
 * QR-aware setters choose the key from a boolean flag.
 */
package com.dalravio.authlibrary.network;

import com.dalravio.authlibrary.toolbox.AppInitializer;

import java.util.Map;
import java.util.TreeMap;

public class RequestPayloadBuilder implements NetworkConstants {

    /**
     * TreeMap iterates keys in alphabetical order, so auth_code comes before phone. Keys must be
     * non-null while values may be null, and setting a key twice keeps only the last value.
     */
    private final Map<String, String> payload = new TreeMap<>();

    public RequestPayloadBuilder custom(String key, String value)
    {
        this.payload.put(key, value);
        return  this;
    }

    public RequestPayloadBuilder device() {
        // Reads AppInitializer at the moment this is called, not when build() runs.
        payload.put(DEVICE, AppInitializer.device());
        return this;
    }

    public RequestPayloadBuilder imei() {
        payload.put(IMEI, AppInitializer.imei());
        return this;
    }

    public RequestPayloadBuilder secret() {
        payload.put(SECRET, AppInitializer.secret());
        return this;
    }

    public RequestPayloadBuilder pin(String value) {
        payload.put(PIN, value);
        return this;
    }

    public RequestPayloadBuilder username(String value) {
        payload.put(USERNAME, value);
        return this;
    }

    public RequestPayloadBuilder password(String value) {
        payload.put(PASSWORD, value);
        return this;
    }

    public RequestPayloadBuilder newPassword(String value) {
        payload.put(NEW_PASSWORD, value);
        return this;
    }

    public RequestPayloadBuilder instance(String value) {
        payload.put(INSTANCE, value);
        return this;
    }

    public RequestPayloadBuilder operation(String value) {
        payload.put(OPERATION, value);
        return this;
    }

    /**
     * isQR picks the key: cardValue(true, "X") stores X under qr_code and cardValue(false, "X")
     * stores it under uid. consumerValue and customerIdentifier also use qr_code for QR input, so
     * combining them on one builder leaves only the last value.
     */
    public RequestPayloadBuilder cardValue(boolean isQR, String value) {
        if (isQR) {
            payload.put(QR_CODE, value);
        }
        else {
            payload.put(UID, value);
        }
        return this;
    }

    public RequestPayloadBuilder consumerValue(boolean isQR, String value) {
        if (isQR) {
            payload.put(QR_CODE, value);
        }
        else {
            payload.put(PHONE, value);
        }
        return this;
    }

    public RequestPayloadBuilder customerIdentifier(boolean isQR, String value) {
        if (isQR) {
            payload.put(QR_CODE, value);
        }
        else {
            // Non-QR customer identifiers go under phone_nr, whereas consumerValue and phone() use
            // phone.
            payload.put(PHONE_NUMBER, value);
        }
        return this;
    }

    public RequestPayloadBuilder terminalId(String value) {
        payload.put(TERMINAL_ID, value);
        return this;
    }

    public RequestPayloadBuilder loginHash(String value) {
        payload.put(LOGIN_HASH, value);
        return this;
    }

    public RequestPayloadBuilder consumerId(String value) {
        payload.put(CONSUMER_ID, value);
        return this;
    }

    public RequestPayloadBuilder consumer(String value) {
        payload.put(CONSUMER, value);
        return this;
    }

    public RequestPayloadBuilder phone(String value) {
        payload.put(PHONE, value);
        return this;
    }

    public RequestPayloadBuilder smsAuthCode(String value) {
        payload.put(SMS_AUTHENTICATION_CODE, value);
        return this;
    }

    public RequestPayloadBuilder uid(String value) {
        payload.put(UID, value);
        return this;
    }

    public RequestPayloadBuilder registrationNumber(String value) {
        payload.put(REGISTRATION_NUMBER, value);
        return this;
    }

    public RequestPayloadBuilder email(String value) {
        payload.put(EMAIL, value);
        return this;
    }

    public RequestPayloadBuilder name(String value) {
        payload.put(NAME, value);
        return this;
    }

    public RequestPayloadBuilder surname(String value) {
        payload.put(SURNAME, value);
        return this;
    }

    public RequestPayloadBuilder gender(String value) {
        payload.put(GENDER, value);
        return this;
    }

    public RequestPayloadBuilder birthday(String value) {
        payload.put(BIRTHDAY, value);
        return this;
    }

    public RequestPayloadBuilder offset(int value) {
        // Integers are stored as decimal strings, so offset(40) sends offset=40.
        payload.put(OFFSET,  String.valueOf(value));
        return this;
    }

    public RequestPayloadBuilder limit() {
        // Always sends the fixed DEFAULT_LIMIT, giving limit=20.
        payload.put(LIMIT,  String.valueOf(DEFAULT_LIMIT));
        return this;
    }

    public RequestPayloadBuilder post(String value) {
        payload.put(POST, value);
        return this;
    }

    public RequestPayloadBuilder shopId(String value) {
        payload.put(SHOP_ID, value);
        return this;
    }

    public RequestPayloadBuilder picture(String value) {
        payload.put(PICTURE, value);
        return this;
    }

    public RequestPayloadBuilder work(String value) {
        payload.put(WORK, value);
        return this;
    }

    public RequestPayloadBuilder object(String key, Object value){
        // Stores value.toString(), so value must not be null.
        payload.put(key, value.toString());
        return this;
    }

    public Map<String,String> build() {
        // Returns the live map, not a copy, so changes made through the builder or by the caller
        // show up in every later read.
        return payload;
    }


    private Map<String, String> checkParams(Map<String, String> map){
        for(Map.Entry<String, String> pairs : map.entrySet()){
            if(pairs.getValue()==null){
                map.put(pairs.getKey(), "");
            }
        }
        return map;
    }
}
