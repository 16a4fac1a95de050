/*
 * Sends a consumer id and note text to EDIT_CONSUMER_NOTES with instance "consumer" and operation
 * "notes". The request is authenticated by the stored username and token, and the reply is a
 * GenericResponse.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.GenericResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

class EditConsumerNotesRequest implements Requestable {
    private final String consumerId;
    private final String notes;

    /**
     * Neither argument is checked, so null values reach consumerId() and custom() unchanged.
     */
    public EditConsumerNotesRequest(String consumerId, String noteContent){
        this.consumerId = consumerId;
        this.notes = noteContent;
    }

    @Override
    public RequestData getRequestData() {
        // The note text has no dedicated builder method and is sent under the custom key "notes".
        RequestPayloadBuilder builder = new RequestPayloadBuilder()
                .secret()
                .instance("consumer")
                .operation("notes")
                .consumerId(consumerId)
                .custom("notes", notes)
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken());

        return new RequestData(RequestDefinition.EDIT_CONSUMER_NOTES, builder);
    }

    @Override
    public Class getType() {
        return GenericResponse.class;
    }

    @Override
    public CustomJsonDeserializer deserializer() {
        // Null means no custom deserializer is offered for GenericResponse.
        return null;
    }
}
