/*
 * Requests an SMS authentication code for a consumer id and phone under GET_SMS_AUTH_CODE. It uses
 * instance "17", operation "1" and the stored username and token read at call time.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.ResponseError;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

class GetSmsAuthenticationCode implements Requestable{

    private final String consumerId;
    private final String phone;

    /**
     * No null checks are made; both values reach the builder as given.
     */
    public GetSmsAuthenticationCode(String consumerId, String phone){
        this.consumerId = consumerId;
        this.phone = phone;
    }

    @Override
    public RequestData getRequestData() {
        RequestPayloadBuilder builder = new RequestPayloadBuilder()
                .secret()
                .instance("17")
                .operation("1")
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken())
                .consumerId(consumerId)
                .phone(phone);
        return new RequestData(RequestDefinition.GET_SMS_AUTH_CODE, builder);
    }

    @Override
    public Class getType() {
        // The reply is mapped to ResponseError, so only that model's fields are available to
        // callers.
        return ResponseError.class;
    }

    @Override
    public CustomJsonDeserializer deserializer() {
        // Null means no custom deserializer is offered.
        return null;
    }
}
