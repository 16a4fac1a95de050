/*
 * Integer status codes, inherited as constants by the classes that implement this.
 */
package com.dalravio.authlibrary.models.networkResponse;

public interface ResponseCodes {
    int RESPONSE_OK = 0;
    int RESPONSE_ERROR = 1;
    int UN_REGISTERED_CLIENT = 2;
    int RESPONSE_WRONG_SESSION = 5;
    int RESPONSE_WRONG_CARD = 10;
}
