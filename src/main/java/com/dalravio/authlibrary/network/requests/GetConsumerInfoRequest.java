/*
 * Fetches a consumer's data by id through GET_CONSUMER_INFO, using instance "1" and operation
 * "get_consumer_data". The reply is mapped to ConsumerInfoResponse. The stored username and token
 * are added when getRequestData runs.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.user.ConsumerInfoResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

class GetConsumerInfoRequest implements Requestable {

    private final String consumerId;

    /**
     * The id is not checked, so a null is passed on to consumerId() as is.
     */
    public GetConsumerInfoRequest(String consumerId){
        this.consumerId = consumerId;
    }

    @Override
    public RequestData getRequestData() {
        RequestPayloadBuilder payload = new RequestPayloadBuilder().secret()
                .instance("1")
                .operation("get_consumer_data")
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken())
                .consumerId(consumerId);

        // GetConsumerUserDataRequest uses the same definition and response type, but it sends no
        // consumer id.
        return new RequestData(RequestDefinition.GET_CONSUMER_INFO, payload);
    }

    @Override
    public Class getType() {
        return ConsumerInfoResponse.class;
    }

    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }
}
