/*
 * Builds the server call that sends a confirmation email to a consumer. The constructor keeps the
 * consumer id and address, and getRequestData combines them with the stored username and token
 * into a payload tagged SEND_CONFIRMATION_EMAIL. Replies are typed as BaseServerResponse, with no
 * custom deserializer supplied.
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
 * Request used to send confirmation email to consumer.
 */
class SendConfirmationEmailRequest implements Requestable {

    /**
     * Both values are stored as given with no null check; the annotations state the contract but
     * do not reject null at runtime.
     */
    public SendConfirmationEmailRequest(@NonNull String consumerId, @NonNull String email) {
        this.consumerId = consumerId;
        this.email = email;
    }

    private final String consumerId;
    private final String email;

    @NonNull
    @Override
    public RequestData getRequestData() {
        // Username and token are read from AppPreferences each time this runs, not at
        // construction, so a request built before a login change sends the credentials current
        // when it is sent.
        RequestPayloadBuilder builder = new RequestPayloadBuilder()
                .secret()
                .instance("17")
                .operation("1")
                .email(email)
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken())
                .consumerId(consumerId);

        return new RequestData(RequestDefinition.SEND_CONFIRMATION_EMAIL, builder);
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
