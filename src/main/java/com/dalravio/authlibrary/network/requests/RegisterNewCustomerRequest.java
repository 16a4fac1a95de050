/*
 * Completes a payload that the caller has already filled for registering a new customer. It adds
 * the secret, the stored username and login token, and fixed instance and operation values, then
 * sends the payload as REGISTER_NEW_CUSTOMER and parses the reply as RegisterNewCustomerResponse.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.user.RegisterNewCustomerResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

class RegisterNewCustomerRequest implements Requestable {

    private final RequestPayloadBuilder builder;

    public RegisterNewCustomerRequest(RequestPayloadBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("Invalid argument!");
        }

        this.builder = builder;
    }

    @Override
    public RequestData getRequestData() {
        // Works on the caller's builder itself, not a copy. The preferences are read at this point
        // rather than at construction, so a later login changes what is sent.
        this.builder.secret()
                .instance("10")
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken())
                .operation("4");
        return new RequestData(RequestDefinition.REGISTER_NEW_CUSTOMER, builder);
    }

    @Override
    public Class getType() {
        return RegisterNewCustomerResponse.class;
    }

    // no custom json in this response!
    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }

}
