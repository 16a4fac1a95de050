/*
 * Builds the call that sets a consumer's client number. getRequestData sends the number under the
 * local_id key with the local_id operation on the consumer instance, together with the stored
 * username and token, using SET_CLIENT_NUMBER. The reply is read as GenericResponse.
 */
package com.dalravio.authlibrary.network.requests;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.GenericResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

/**
 * Request which allows to execute client number update.
 *
 * To set clientNumber it sends:
 * - operation: local_id
 * - field: local_id
 */
class SetClientNumberRequest implements Requestable {
    /**
     * Values are stored without a null check; the annotations state the contract but are not
     * enforced at runtime.
     */
    public SetClientNumberRequest(@NonNull String consumerId, @NonNull String clientNumber) {
        this.consumerId = consumerId;
        this.clientNumber = clientNumber;
    }

    private final String consumerId;
    private final String clientNumber;

    @NonNull
    @Override
    public RequestData getRequestData() {
        // Username and token come from AppPreferences when this method is called, so they match
        // the session at send time rather than at construction.
        RequestPayloadBuilder payload = new RequestPayloadBuilder()
                .secret()
                .instance("consumer")
                .operation("local_id")
                .custom("local_id", clientNumber)
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken())
                .consumerId(consumerId);

        return new RequestData(RequestDefinition.SET_CLIENT_NUMBER, payload);
    }

    @NonNull
    @Override
    public Class getType() {
        return GenericResponse.class;
    }

    @Nullable
    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }
}
