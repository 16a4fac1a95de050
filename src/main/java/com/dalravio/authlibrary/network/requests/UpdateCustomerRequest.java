/*
 * Adds the common fields to a caller-supplied payload of consumer updates and sends it under
 * UPDATE_CUSTOMER. The caller builds the changed fields first, and getRequestData then appends the
 * stored username, token and consumer id to that same builder.
 */
package com.dalravio.authlibrary.network.requests;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

/**
 * Request which allows to perform consumer updates.
 */
public class UpdateCustomerRequest implements Requestable {

    /**
     * Fails fast on null arguments. The parameter order is builder first, then consumer id, the
     * reverse of SetClientDataRequest.
     */
    public UpdateCustomerRequest(RequestPayloadBuilder builder, String consumerId) {
        if (builder == null || consumerId == null) throw new IllegalArgumentException();
        this.builder = builder;
        this.consumerId = consumerId;
    }

    private final RequestPayloadBuilder builder;
    private final String consumerId;

    @NonNull
    @Override
    public RequestData getRequestData() {
        builder.secret()
                .instance("18")
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken())
                .consumerId(consumerId);

        return new RequestData(RequestDefinition.UPDATE_CUSTOMER, builder);
    }

    @Nullable
    @Override
    public Class getType() {
        // Returns null, so no response class is supplied for this request.
        return null;
    }

    @Nullable
    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }
}
