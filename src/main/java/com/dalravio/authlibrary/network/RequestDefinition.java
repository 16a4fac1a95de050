/*
 * Lists each API call the library makes as a pair of a Volley method constant and an endpoint
 * path. RequestData appends the path to the server URI. It also uses the method both for the
 * Volley request and to decide where parameters go. Only SEND_ACHIEVEMENTS and PUBLIC use GET, so
 * only their parameters travel in the query string; all the others send them as a form body.
 */
package com.dalravio.authlibrary.network;

import com.android.volley.Request;

public enum RequestDefinition {

    /**
     * Several constants share one endpoint, so the path alone does not identify the call. Paths
     * start with a slash because they are appended directly to the server URI.
     */
    LOGIN(Request.Method.POST, "/login.php"),
    USER_ID(Request.Method.POST, "/web_output.php"),
    CONSUMER_ID(Request.Method.POST, "/web_output.php"),
    SMS_AUTH_CODE(Request.Method.POST, "/web_input.php"),
    ADD_CARD_TO_CUSTOMER(Request.Method.POST, "/web_input.php"),
    CHECK_SMS_CODE(Request.Method.POST, "/login.php"),
    REGISTER_NEW_CUSTOMER(Request.Method.POST, "/web_input.php"),
    REGISTER_NEW_CARD(Request.Method.POST, "/web_input.php"),
    UPDATE_CUSTOMER(Request.Method.POST, "/web_input.php"),
    LINK_CARD_TO_CONSUMER(Request.Method.POST, "/web_input.php"),
    GET_USER_TRANSACTIONS(Request.Method.POST, "/web_output.php"),
    CARD_CHECK(Request.Method.POST, "/web_output.php"),
    GET_CONSUMER_INFO(Request.Method.POST,  "/web_output.php"),
    SET_CLIENT_DATA(Request.Method.POST, "/web_input.php"),
    LINK_CONSUMER_TO_SHOP(Request.Method.POST, "/web_input.php"),
    EDIT_CONSUMER_DATA(Request.Method.POST, "/web_input.php"),
    EDIT_CONSUMER_NOTES(Request.Method.POST, "/web_input.php"),
    GET_SMS_AUTH_CODE(Request.Method.POST, "/web_input.php"),
    SEND_ACHIEVEMENTS(Request.Method.GET, "/web_input.php"),
    SEND_BADGES(Request.Method.POST, "/web_input.php"),
    SET_CONSUMER_EMAIL(Request.Method.POST, "/web_input.php"),
    SET_CLIENT_NUMBER(Request.Method.POST, "/web_input.php"),
    SEND_CONFIRMATION_EMAIL(Request.Method.POST, "/web_input.php"),
    PUBLIC(Request.Method.GET, "/public.php"),
    SET_CONSUMER_PHONE(Request.Method.POST, "/web_input.php");

    private final int mRequestMethod;
    private final String mEndpoint;

    RequestDefinition(int requestMethod, String endpoint) {
        mRequestMethod = requestMethod;
        mEndpoint = endpoint;
    }

    public int method() {
        return mRequestMethod;
    }

    public String endpoint() {
        return mEndpoint;
    }
}
