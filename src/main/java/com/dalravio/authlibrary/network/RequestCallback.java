/*
 * Receives the parsed response, or a ResponseError when parsing fails.
 */
package com.dalravio.authlibrary.network;

public interface RequestCallback<T> {
    void onRequestDone(T response);
}
