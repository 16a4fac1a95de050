/*
 * Sends an activation PIN, together with the device, imei and secret fields, to the LOGIN
 * definition. The reply is read as a LoginResponse through LoginDataDeserializer.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.login.LoginDataDeserializer;
import com.dalravio.authlibrary.models.networkResponse.login.LoginResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;

class ActivationRequest implements Requestable {
    private final String pinValue;

    /**
     * A null PIN is rejected here, so getRequestData never passes null to pin(). An empty string
     * is still accepted.
     */
    public ActivationRequest(String pin){
        if(pin == null){
            throw new IllegalArgumentException("Arguments must be valid!");
        }
        pinValue = pin;
    }

    @Override
    public RequestData getRequestData() {
        RequestPayloadBuilder genericPayload = new RequestPayloadBuilder()
                .device()
                .imei()
                .secret()
                .pin(pinValue);

        // Uses the same LOGIN definition and reply handling as CheckDeviceActiveRequest. The pin
        // field is the only thing that sets this one apart.
        return new RequestData(RequestDefinition.LOGIN, genericPayload);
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
