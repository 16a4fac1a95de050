/*
 * Builds a CARD_CHECK request that looks up a card given as a QR code or another value. The reply
 * is read as CardCheckResponse through CardCheckDataDeserializer. The payload mixes the device
 * fields with stored credentials: username, password, token and the selected terminal. All of
 * these are read from AppPreferences when getRequestData runs.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.cardCheck.CardCheckDataDeserializer;
import com.dalravio.authlibrary.models.networkResponse.cardCheck.CardCheckResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

class CheckCardRequest implements Requestable {
    private final boolean isQRCode;
    private final String cardItemValue;

    /**
     * Only value is checked: a null value throws, while an empty one is accepted.
     */
    public CheckCardRequest(boolean isQRCodeType, String value){
        if(value == null){
            throw new IllegalArgumentException("Invalid argument provided!");
        }
        isQRCode = isQRCodeType;
        cardItemValue = value;
    }

    @Override
    public RequestData getRequestData() {
        // Uses the same instance "1" and operation "14" pair as GetConsumerIdRequest. That class
        // swaps cardValue for consumerValue and targets the CONSUMER_ID definition instead.
        RequestPayloadBuilder payloadBuilder = new RequestPayloadBuilder()
                .device()
                .imei()
                .secret()
                .username(AppPreferences.getUsername())
                .password(AppPreferences.getPassword())
                .instance("1")
                .operation("14")
                .cardValue(isQRCode, cardItemValue)
                .terminalId(String.valueOf(AppPreferences.getSelectedTerminal()))
                .loginHash(AppPreferences.getToken());

        // String.valueOf turns the stored terminal selection into text, whatever its type, before
        // it reaches terminalId.
        return new RequestData(RequestDefinition.CARD_CHECK, payloadBuilder);
    }

    @Override
    public Class getType() {
        return CardCheckResponse.class;
    }

    @Override
    public CustomJsonDeserializer deserializer() {
        return new CardCheckDataDeserializer();
    }
}
