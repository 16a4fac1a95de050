/*
 * Links a card uid to a known consumer id under LINK_CARD_TO_CONSUMER, using instance "16",
 * operation "4" and the stored username and token. It expects LinkCardWithConsumerResponse.
 * AddCardToCustomerRequest uses the same instance with operation "5", but it identifies the
 * customer by a QR code or another value instead of an id.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.user.LinkCardWithConsumerResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

class LinkCardWithConsumerRequest implements Requestable {
    private final String cardId;
    private final String consumerId;

    /**
     * Both ids must be non-null, or IllegalArgumentException is thrown with no message. Empty ids
     * pass.
     */
    public LinkCardWithConsumerRequest(String cardId, String consumerId){
        if(cardId == null || consumerId == null){
            throw new IllegalArgumentException();
        }

        this.cardId = cardId;
        this.consumerId = consumerId;
    }

    @Override
    public RequestData getRequestData() {
        RequestPayloadBuilder builder =
                 new RequestPayloadBuilder()
                .secret()
                .instance("16")
                .operation("4")
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken())
                .uid(cardId)
                .consumerId(consumerId);

        return new RequestData(RequestDefinition.LINK_CARD_TO_CONSUMER, builder);
    }

    @Override
    public Class getType() {
        return LinkCardWithConsumerResponse.class;
    }

    @Override
    public CustomJsonDeserializer deserializer() {
        // Null means no custom deserializer is offered.
        return null;
    }
}
