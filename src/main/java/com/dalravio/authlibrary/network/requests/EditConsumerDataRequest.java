/*
 * Turns a ConsumerData and an optional new password into an EDIT_CONSUMER_DATA request answered by
 * a GenericResponse. getRequestData first copies the consumer fields into the builder, then adds
 * two optional fields according to the constructor values. The stored username and token are read
 * from AppPreferences at that call.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.ConsumerData;
import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.GenericResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

class EditConsumerDataRequest implements Requestable {
    private final ConsumerData consumerData;
    private final boolean isConsApp;
    private final String newPass;

    /**
     * Only data is checked for null. newPassword may be null or empty, and in both cases no
     * password change is sent.
     */
    public EditConsumerDataRequest(ConsumerData data, boolean isConsumerApp, String newPassword){
        if(data == null){
            throw new IllegalArgumentException("Provided invalid argument!");
        }
        consumerData = data;
        isConsApp = isConsumerApp;
        newPass = newPassword;
    }

    @Override
    public RequestData getRequestData() {
        // The phone goes under the custom key "phone_new" rather than through phone(). The other
        // consumer fields pass through unchanged.
        RequestPayloadBuilder payload = new RequestPayloadBuilder()
                .secret()
                .instance("consumer")
                .operation("edit")
                .loginHash(AppPreferences.getToken())
                .username(AppPreferences.getUsername())
                .name(consumerData.name())
                .surname(consumerData.surname())
                .email(consumerData.email())
                .gender(consumerData.gender())
                .birthday(consumerData.birthday())
                .consumerId(consumerData.consumerId())
                .custom("phone_new", consumerData.phone())
                .picture(consumerData.picture());

        // These calls discard the builder's return value, so they rely on the builder changing
        // itself in place. If its methods returned a new builder, the fields added here would be
        // lost.
        if(isConsApp){
            payload.consumer("set");
        }
        // Both null and "" skip this step, while a value such as "x" adds a new password field.
        if(newPass != null && !newPass.isEmpty()) {
            payload.newPassword(newPass);
        }
        return new RequestData(RequestDefinition.EDIT_CONSUMER_DATA, payload);
    }

    @Override
    public Class getType() {
        return GenericResponse.class;
    }

    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }
}
