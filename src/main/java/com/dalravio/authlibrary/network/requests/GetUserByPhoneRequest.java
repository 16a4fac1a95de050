/*
 * Looks up a consumer id from a phone number under the USER_ID definition. It sends the stored
 * username, password and token with operation "get_consumer_id_by_phone" and no instance. The
 * reply is a UserIdResponse read through UserIdDeserializer.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.user.UserIdDeserializer;
import com.dalravio.authlibrary.models.networkResponse.user.UserIdResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

class GetUserByPhoneRequest implements Requestable {
    private final String phoneNumber;

    /**
     * A null number throws. No format check is made, so an empty string is sent as is.
     */
    public GetUserByPhoneRequest(String number){
        if(number == null){
            throw new IllegalArgumentException("Invalid argument!");
        }
        phoneNumber = number;
    }

    @Override
    public RequestData getRequestData() {
        RequestPayloadBuilder builder = new RequestPayloadBuilder()
                .secret()
                .operation("get_consumer_id_by_phone")
                .username(AppPreferences.getUsername())
                .password(AppPreferences.getPassword())
                .loginHash(AppPreferences.getToken())
                .phone(phoneNumber);
        return new RequestData(RequestDefinition.USER_ID, builder);
    }

    @Override
    public Class getType() {
        return UserIdResponse.class;
    }

    @Override
    public CustomJsonDeserializer deserializer() {
        // A new deserializer is created on each call.
        return new UserIdDeserializer();
    }
}
