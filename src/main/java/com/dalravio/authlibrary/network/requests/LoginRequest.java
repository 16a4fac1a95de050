/*
 * Sends an explicit username and password, with the device, imei and secret fields, to the LOGIN
 * definition. The reply is mapped to LoginTokenResponse. The credentials come from the constructor
 * arguments, not from AppPreferences.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.login.LoginTokenResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;

class LoginRequest implements Requestable {
    private final String username;
    private final String password;

    /**
     * Nulls throw, but empty strings are accepted.
     */
    public LoginRequest(String username, String password){
        if(username == null || password == null){
            throw new IllegalArgumentException("Invalid arguments");
        }
        this.username = username;
        this.password = password;
    }

    @Override
    public RequestData getRequestData() {
        RequestPayloadBuilder genericPayload =
                new RequestPayloadBuilder()
                        .device()
                        .imei()
                        .secret();

        // The result of this chain is dropped, so the fields are only added if the builder changes
        // itself in place.
        genericPayload.username(username)
                        .password(password);

        return new RequestData(RequestDefinition.LOGIN, genericPayload);
    }

    @Override
    public Class getType() {
        return LoginTokenResponse.class;
    }

    @Override
    public CustomJsonDeserializer deserializer() {
        // Null means no custom deserializer is offered for LoginTokenResponse.
        return null;
    }
}
