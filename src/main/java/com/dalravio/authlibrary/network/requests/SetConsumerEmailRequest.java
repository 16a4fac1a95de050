/*
 * Builds the call that changes a consumer's email: the edit operation on the consumer instance
 * carries the new address through the builder's email field, plus the stored username and token,
 * under SET_CONSUMER_EMAIL. The reply is read as BaseServerResponse, with no custom deserializer.
 */
package com.dalravio.authlibrary.network.requests;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalravio.authlibrary.models.networkResponse.BaseServerResponse;
import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

/**
 * Request which allows to set email on a given consumer.
 */
public class SetConsumerEmailRequest implements Requestable {

    /**
     * No null check is made, so a null email or id is simply stored.
     */
    public SetConsumerEmailRequest(@NonNull String consumerId, @NonNull String email) {
        this.consumerId = consumerId;
        this.email = email;
    }

    private final String consumerId;
    private final String email;

    @NonNull
    @Override
    public RequestData getRequestData() {
        // Shares the consumer instance and the edit operation with SetConsumerPhoneRequest; the
        // fields added and the request definition differ between the two.
        RequestPayloadBuilder payload = new RequestPayloadBuilder()
                .secret()
                .instance("consumer")
                .operation("edit")
                .email(email)
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken())
                .consumerId(consumerId);

        return new RequestData(RequestDefinition.SET_CONSUMER_EMAIL, payload);
    }

    @NonNull
    @Override
    public Class getType() {
        return BaseServerResponse.class;
    }

    @Nullable
    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }
}
