/*
 * Gson deserializer that also reports the raw Class it parses.
 */
package com.dalravio.authlibrary.models.networkResponse;

import com.google.gson.JsonDeserializer;

public interface CustomJsonDeserializer<T> extends JsonDeserializer<T> {
    Class getParsingType();
}
