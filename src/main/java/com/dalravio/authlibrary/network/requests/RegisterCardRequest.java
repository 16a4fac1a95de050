/*
 * Builds the card-registration request for one card id. It combines the stored username, password,
 * token and selected terminal from AppPreferences with fixed instance, operation and tag-type
 * values and the REGISTER_CARD working mode. The reply is parsed as RegisterCardResponse.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.cardCheck.RegisterCardResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;
import com.dalravio.authlibrary.toolbox.WorkingMode;

class RegisterCardRequest implements Requestable {

    private final String cardId;

    public RegisterCardRequest(String cardId) {
        // Rejecting null here makes NetworkRequester.doRegCard fail at once, before any
        // RequestMaker is created.
        if (cardId == null) {
            throw new IllegalArgumentException("The argument has to be valid");
        }

        this.cardId = cardId;
    }

    @Override
    public RequestData getRequestData() {
        // The preferences are read when getRequestData runs, not when the object is built, so a
        // username, token or terminal changed in between is what gets sent. The card id goes in
        // the uid field, and the terminal number is sent as its decimal text.
        RequestPayloadBuilder builder = new RequestPayloadBuilder()
                .secret()
                .device()
                .imei()
                .instance("1")
                .operation("14")
                .username(AppPreferences.getUsername())
                .password(AppPreferences.getPassword())
                .loginHash(AppPreferences.getToken())
                .uid(this.cardId)
                .custom("tag_type", "nfc_taga_tips")
                .terminalId(String.valueOf(AppPreferences.getSelectedTerminal()))
                .custom("device_mode", WorkingMode.REGISTER_CARD.value());
        return new RequestData(RequestDefinition.REGISTER_NEW_CARD, builder);
    }

    @Override
    public Class getType() {
        return RegisterCardResponse.class;
    }

    // no custom json in this response!
    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }

}
