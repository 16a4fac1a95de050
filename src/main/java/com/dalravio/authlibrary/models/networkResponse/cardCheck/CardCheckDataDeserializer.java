/*
 * Reads the data part of a card-check reply: a JSON primitive yields an empty
 * CardCheckResponseData with its defaults, and an object is read field by field through the Gson
 * context.
 */
package com.dalravio.authlibrary.models.networkResponse.cardCheck;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;

import java.lang.reflect.Type;

public class CardCheckDataDeserializer implements CustomJsonDeserializer<CardCheckResponseData> {
    @Override
    public CardCheckResponseData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonPrimitive()) {
            return new CardCheckResponseData();
        } else {
            // Asking for the subclass keeps Gson from routing back into a deserializer bound to
            // the exact parent type, which would recurse.
            return context.deserialize(json, JsonFullData.class);
        }
    }

    @Override
    public Class getParsingType() {
        return CardCheckResponseData.class;
    }

    class JsonFullData extends CardCheckResponseData {}
}
