/*
 * Wraps a caller-built payload of consumer changes so it can be sent as a request. The caller
 * chooses the operation and the changed fields in the builder. getRequestData adds the common
 * fields and the consumer id, sends the payload under SET_CLIENT_DATA and types the reply as
 * SetClientDataResponse.
 */
package com.dalravio.authlibrary.network.requests;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.client.SetClientDataResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

/**
 * Request which allows to execute consumer data updates. The operation and
 * fields are taken from the provided payload.
 */
public class SetClientDataRequest implements Requestable {
    public SetClientDataRequest(@NonNull String consumerId, @NonNull RequestPayloadBuilder payload) {
        // Both arguments are checked here because the annotations do not stop nulls at runtime.
        if (consumerId == null || payload == null) throw new IllegalArgumentException();
        this.consumerId = consumerId;
        this.payload = payload;
    }

    private final String consumerId;
    private final RequestPayloadBuilder payload;

    @NonNull
    @Override
    public RequestData getRequestData() {
        // The chain's return value is dropped and the same builder object is passed on, so these
        // fields reach the request only through the caller's builder itself. Each call of this
        // method runs the chain on that builder again.
        payload.secret()
                .instance("18")
                .consumerId(consumerId)
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken());

        return new RequestData(RequestDefinition.SET_CLIENT_DATA, payload);
    }

    @NonNull
    @Override
    public Class getType() {
        return SetClientDataResponse.class;
    }

    @Nullable
    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }
}
