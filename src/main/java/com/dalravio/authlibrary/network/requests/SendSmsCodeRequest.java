/*
 * Builds the call that submits the SMS code a consumer received, confirming their phone. The
 * constructor rejects missing values. getRequestData then packs the code and consumer id with the
 * stored token and username under the consumer instance and the confirm_phone operation, sent
 * through the SET_CLIENT_DATA definition, and the reply is typed as CheckSmsCodeResponse.
 */
package com.dalravio.authlibrary.network.requests;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.user.CheckSmsCodeResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

/**
 * Implementation of {@link Requestable} interface which sends the sms code
 * confirming a consumer's phone.
 */
class SendSmsCodeRequest implements Requestable {

    public SendSmsCodeRequest(@NonNull String consumer, @NonNull String smsCode) {
        // @NonNull is only a compile-time hint, so this explicit check makes a null consumer or
        // code fail at once with IllegalArgumentException instead of being stored and sent later.
        if (consumer == null || smsCode == null) {
            throw new IllegalArgumentException("Invalid arguments provided");
        }

        consumerId = consumer;
        code = smsCode;
    }

    private final String consumerId;
    private final String code;

    @NonNull
    @Override
    public RequestData getRequestData() {
        RequestPayloadBuilder builder = new RequestPayloadBuilder()
                .secret()
                .instance("consumer")
                .operation("confirm_phone")
                .custom("code", code)
                .consumerId(consumerId)
                .loginHash(AppPreferences.getToken())
                .username(AppPreferences.getUsername());

        return new RequestData(RequestDefinition.SET_CLIENT_DATA, builder);
    }

    @NonNull
    @Override
    public Class getType() {
        return CheckSmsCodeResponse.class;
    }

    @Nullable
    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }
}
