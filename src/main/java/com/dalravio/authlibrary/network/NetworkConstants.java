/*
 * Holds the parameter names sent to the API as form or query keys; RequestPayloadBuilder
 * implements this interface so it can use them unqualified.
 */
package com.dalravio.authlibrary.network;

interface NetworkConstants {

    String CONSUMER_ID = "consumersid";
    String CONSUMER = "consumer";
    String PHONE = "phone";
    String SMS_AUTHENTICATION_CODE = "auth_code";
    String UID = "uid";
    String REGISTRATION_NUMBER = "regnr";
    String EMAIL = "email";
    String NAME = "name";
    String SURNAME = "surname";
    String GENDER = "gender";
    String BIRTHDAY = "birthday";
    String OFFSET = "offset";
    String LIMIT = "limit";
    /**
     * Fixed page size that RequestPayloadBuilder.limit() sends as the string 20.
     */
    Integer DEFAULT_LIMIT = 20;
    String POST = "post";
    String SHOP_ID = "shopid";
    String PICTURE = "picture";
    String OPERATION = "operation";
    String QR_CODE = "qr_code";
    String PHONE_NUMBER = "phone_nr";
    String TERMINAL_ID = "terminalsid";
    String LOGIN_HASH = "login_hash";
    String DEVICE = "device";
    String IMEI = "imei";
    /**
     * Key under which secret() sends the value of AppInitializer.secret().
     */
    String SECRET = "paswd";
    String PIN = "pin";
    String USERNAME = "username";
    String PASSWORD = "password";
    String NEW_PASSWORD = "password_new";
    String INSTANCE = "instance";
    String WORK = "work";
}
