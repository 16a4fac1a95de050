/*
 * Produces the ADD_CARD_TO_CUSTOMER request data from the three constructor values plus the stored
 * username and token. It names AddCardToCustomerResponse as the reply type and supplies no custom
 * deserializer. AppPreferences is read each time getRequestData runs, so the credentials sent are
 * the ones current at that call, not at construction.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.user.AddCardToCustomerResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

/**
 * Attaches a card, by its uid, to a customer given as a QR code or another value. It authenticates
 * with the stored username and token.
 */
class AddCardToCustomerRequest implements Requestable {
    /**
     * Passed together with value to customerIdentifier; the flag tells that call whether value is
     * a QR code.
     */
    private final boolean isQR;
    private final String value;
    private final String cardId;

    /**
     * Both strings must be non-null or the constructor throws, but empty strings pass. isQR needs
     * no check.
     */
    public AddCardToCustomerRequest(boolean isQR, String value, String cardId){
        if(value == null || cardId == null){
            throw new IllegalArgumentException("Invalid argument");
        }
        this.isQR = isQR;
        this.value = value;
        this.cardId = cardId;
    }

    @Override
    public RequestData getRequestData() {
        // Instance "16" is also used by LinkCardWithConsumerRequest, which sends operation "4" and
        // a plain consumer id instead of operation "5" and customerIdentifier.
        RequestPayloadBuilder payloadBuilder = new RequestPayloadBuilder()
                .secret()
                .instance("16")
                .operation("5")
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken())
                .uid(cardId)
                .customerIdentifier(isQR, value);

        return new RequestData(RequestDefinition.ADD_CARD_TO_CUSTOMER, payloadBuilder);
    }

    @Override
    public Class getType() {
        return AddCardToCustomerResponse.class;
    }

    @Override
    public CustomJsonDeserializer deserializer() {
        // Returning null means no custom deserializer is offered for AddCardToCustomerResponse.
        return null;
    }
}
