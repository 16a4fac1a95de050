/*
 * Asks the LOGIN definition about this device using only the device, imei and secret fields, with
 * no credentials. The answer is parsed as a LoginResponse through LoginDataDeserializer, the same
 * reply handling as ActivationRequest. The class holds no state, so one instance can serve
 * repeated calls.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.login.LoginDataDeserializer;
import com.dalravio.authlibrary.models.networkResponse.login.LoginResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;

class CheckDeviceActiveRequest implements Requestable {
    @Override
    public RequestData getRequestData() {
        RequestPayloadBuilder payload = new RequestPayloadBuilder().device()
                .imei().secret();

        return new RequestData(RequestDefinition.LOGIN, payload);
    }

    @Override
    public Class getType() {
        return LoginResponse.class;
    }

    @Override
    public CustomJsonDeserializer deserializer() {
        return new LoginDataDeserializer();
    }
}
