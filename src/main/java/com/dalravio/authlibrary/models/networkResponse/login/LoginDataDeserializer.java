/*
 * Reads the login data part of a reply: a JSON primitive gives an empty LoginData, and an object
 * is read through the Gson context. getParsingType reports LoginData as the type served.
 */
package com.dalravio.authlibrary.models.networkResponse.login;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;

import java.lang.reflect.Type;

public class LoginDataDeserializer implements CustomJsonDeserializer<LoginData> {
    @Override
    public LoginData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonPrimitive()) {
            return new LoginData();
        } else {
            // The static subclass gives Gson a distinct type, so this call does not come back into
            // a deserializer bound to LoginData itself.
            return context.deserialize(json, JsonFullData.class);
        }
    }

    @Override
    public Class getParsingType() {
        return LoginData.class;
    }

    static class JsonFullData extends LoginData{}
}
