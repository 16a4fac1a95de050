/*
 * Resolves a consumer from a QR code or another value through the CONSUMER_ID definition, parsed
 * as ConsumerIdResponse with no custom deserializer. The payload carries the device fields and the
 * stored username, password, token and selected terminal, all read when getRequestData runs. It is
 * the only public class among these requests.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.user.ConsumerIdResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

public class GetConsumerIdRequest implements Requestable {
    private final boolean isQR;
    private final String value;

    /**
     * A null value throws, but empty strings pass. isQRCode is taken as given.
     */
    public GetConsumerIdRequest(boolean isQRCode, String value){
        if(value == null){
            throw new IllegalArgumentException("Invalid arguments");
        }
        isQR = isQRCode;
        this.value = value;
    }

    @Override
    public RequestData getRequestData() {
        // Uses the same instance "1" and operation "14" as CheckCardRequest. The field set differs
        // only in consumerValue versus cardValue and in the order loginHash and terminalId are
        // added.
        RequestPayloadBuilder genericPayload =
                new RequestPayloadBuilder()
                        .device()
                        .imei()
                        .secret()
                        .username(AppPreferences.getUsername())
                        .password(AppPreferences.getPassword())
                        .instance("1")
                        .operation("14")
                        .consumerValue(isQR, value)
                        .loginHash(AppPreferences.getToken())
                        .terminalId(String.valueOf(AppPreferences.getSelectedTerminal()));

        return new RequestData(RequestDefinition.CONSUMER_ID, genericPayload);
    }

    @Override
    public Class getType() {
        return ConsumerIdResponse.class;
    }

    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }
}
