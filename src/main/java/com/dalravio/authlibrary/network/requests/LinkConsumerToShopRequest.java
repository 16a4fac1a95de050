/*
 * Links a consumer id to a shop id under LINK_CONSUMER_TO_SHOP, sending instance "15", operation
 * "1" and the stored username and token. It expects LinkConsumerToShopResponse with no custom
 * deserializer. The credentials are read when getRequestData runs, so the values current at that
 * moment are sent.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.client.LinkConsumerToShopResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

class LinkConsumerToShopRequest implements Requestable {
    private final String consumerId;
    private final String shopId;

    /**
     * Null ids throw with no message, while empty ids are sent as given.
     */
    public LinkConsumerToShopRequest(String consumerId, String shopId){
        if(consumerId == null || shopId == null){
            throw new IllegalArgumentException();
        }

        this.consumerId = consumerId;
        this.shopId = shopId;
    }

    @Override
    public RequestData getRequestData() {
        // The shop and consumer ids are the only values taken from the caller; everything else is
        // fixed or read from AppPreferences.
        RequestPayloadBuilder builder =
                new RequestPayloadBuilder()
                        .secret()
                        .instance("15")
                        .operation("1")
                        .username(AppPreferences.getUsername())
                        .loginHash(AppPreferences.getToken())
                        .shopId(shopId)
                        .consumerId(consumerId);

        return new RequestData(RequestDefinition.LINK_CONSUMER_TO_SHOP, builder);
    }

    @Override
    public Class getType() {
        return LinkConsumerToShopResponse.class;
    }

    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }
}
