/*
 * Builds the call that changes a consumer's phone through the edit operation on the consumer
 * instance, with the stored username and token, under SET_CONSUMER_PHONE. The reply is read as
 * BaseServerResponse.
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
 * Request which allows to set a phone on a given consumer.
 */
public class SetConsumerPhoneRequest implements Requestable {

    /**
     * Both values are stored as given; the annotations do not reject null at runtime.
     */
    public SetConsumerPhoneRequest(@NonNull String consumerId, @NonNull String phone) {
        this.consumerId = consumerId;
        this.phone = phone;
    }

    private final String consumerId;
    private final String phone;

    @NonNull
    @Override
    public RequestData getRequestData() {
        // The new number is sent twice, as phone_new and as username_new, so for a phone of
        // "+15550100" both keys carry that same string. Credentials are read from AppPreferences
        // at the moment this runs.
        RequestPayloadBuilder payload = new RequestPayloadBuilder()
                .secret()
                .instance("consumer")
                .operation("edit")
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken())
                .consumerId(consumerId)
                .custom("phone_new", phone)
                .custom("username_new", phone);

        return new RequestData(RequestDefinition.SET_CONSUMER_PHONE, payload);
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
