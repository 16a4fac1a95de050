/*
 * Asks for the logged-in user's own profile and takes no arguments. It sends only consumer("set"),
 * operation "demand_consumer" and work("profile"), plus the stored username and token. The reply
 * goes to ConsumerInfoResponse through GET_CONSUMER_INFO, the same definition
 * GetConsumerInfoRequest uses, but no instance or consumer id is sent.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.user.ConsumerInfoResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

class GetConsumerUserDataRequest implements Requestable {

    @Override
    public RequestData getRequestData() {
        RequestPayloadBuilder payload = new RequestPayloadBuilder()
                .secret()
                .consumer("set")
                .operation("demand_consumer")
                .work("profile")
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken());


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
