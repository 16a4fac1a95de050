package com.dalravio.authlibrary.network;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;

/**
 * Declares object capability to be requested from API.
 */

public interface Requestable {

    /**
     * @return Class of object that will be returned.
     */
    Class getType();

    /**
     * @return data describing the request.
     */
    RequestData getRequestData();

    /**
     * @return @CustomJsonDeserializer to parse object, or null for default parsing
     */
    CustomJsonDeserializer deserializer();
}
