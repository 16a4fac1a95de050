/*
 * Gson deserializer for SingleUserId that accepts either a JSON object or a bare primitive. A bare
 * primitive gives an instance with an empty id.
 */
package com.dalravio.authlibrary.models.networkResponse.user;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;

import java.lang.reflect.Type;

public class UserIdDeserializer implements CustomJsonDeserializer<SingleUserId> {

    @Override
    public SingleUserId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A primitive value (a string, number or boolean) yields a SingleUserId whose id is the
        // default empty text.
        if (json.isJsonPrimitive()) return new SingleUserId();
        // Adapters registered for an exact type are not looked up for its subclass. Asking Gson
        // for JsonFullData therefore keeps this deserializer from being called again for the same
        // element.
        return context.deserialize(json, JsonFullData.class);
    }

    @Override
    public Class getParsingType() {
        return SingleUserId.class;
    }

    class JsonFullData extends SingleUserId {
    }
}
