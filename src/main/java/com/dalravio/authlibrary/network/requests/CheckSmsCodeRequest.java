/*
 * Sends a consumer, a phone and an SMS code to the CHECK_SMS_CODE definition. It expects a
 * CheckSmsCodeResponse and supplies no custom deserializer. It reads nothing from AppPreferences,
 * so no stored username or token is sent.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.user.CheckSmsCodeResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;

class CheckSmsCodeRequest implements Requestable {
    private final String consumer;
    private final String phone;
    private final String code;

    /**
     * All three arguments are required, and any null throws before a field is set. Empty strings
     * are accepted.
     */
    public CheckSmsCodeRequest(String consumerData, String phoneData, String codeData){
        if(consumerData == null || phoneData == null || codeData == null){
            throw new IllegalArgumentException("Invalid arguments provided");
        }

        consumer = consumerData;
        phone = phoneData;
        code = codeData;
    }

    @Override
    public RequestData getRequestData() {
        // The code travels through smsAuthCode; consumer and phone are sent exactly as given.
        RequestPayloadBuilder payloadBuilder = new RequestPayloadBuilder()
                .secret()
                .consumer(consumer)
                .phone(phone)
                .smsAuthCode(code);

        return new RequestData(RequestDefinition.CHECK_SMS_CODE, payloadBuilder);
    }

    @Override
    public Class getType() {
        return CheckSmsCodeResponse.class;
    }

    @Override
    public CustomJsonDeserializer deserializer() {
        // Null means no custom deserializer is offered for CheckSmsCodeResponse.
        return null;
    }
}
