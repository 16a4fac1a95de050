/*
 * Builds the call that asks for an authentication code to be sent by SMS to a given phone number
 * for a consumer. The constructor checks both values for null. getRequestData adds the stored
 * username and token and tags the payload SMS_AUTH_CODE, and the reply is read as
 * SmsAuthCodeResponse.
 */
package com.dalravio.authlibrary.network.requests;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.user.SmsAuthCodeResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

/**
 * Implementation of {@link Requestable} interface which requests an
 * authentication code via sms to a provided phone number.
 */
class SmsAuthCodeRequest implements Requestable {

    public SmsAuthCodeRequest(@NonNull String consumerId, @NonNull String phoneNumber) {
        // Rejects null explicitly, since @NonNull does not stop it at runtime; the exception
        // carries no message.
        if (consumerId == null || phoneNumber == null) {
            throw new IllegalArgumentException();
        }

        this.consumerId = consumerId;
        this.phoneNumber = phoneNumber;
    }

    private final String consumerId;
    private final String phoneNumber;

    @NonNull
    @Override
    public RequestData getRequestData() {
        // Uses the same instance and operation values as SendConfirmationEmailRequest; here the
        // phone field and the SMS_AUTH_CODE definition take the place of the email field and
        // SEND_CONFIRMATION_EMAIL.
        RequestPayloadBuilder builder = new RequestPayloadBuilder()
                .secret()
                .instance("17")
                .operation("1")
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken())
                .consumerId(consumerId)
                .phone(phoneNumber);

        return new RequestData(RequestDefinition.SMS_AUTH_CODE, builder);
    }

    @NonNull
    @Override
    public Class getType() {
        return SmsAuthCodeResponse.class;
    }

    @Nullable
    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }
}
