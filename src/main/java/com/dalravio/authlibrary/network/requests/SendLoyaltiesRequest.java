/*
 * Builds the call that adds loyalty badges for one transaction to a consumer's profile. The
 * constructor holds the consumer, transaction and loyalty program ids and the amount.
 * getRequestData merges them with the stored username, token and selected terminal into a payload
 * tagged SEND_BADGES, and the reply is read as BaseServerResponse.
 */
package com.dalravio.authlibrary.network.requests;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalravio.authlibrary.models.networkResponse.BaseServerResponse;
import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

/**
 * {@link Requestable} that allows to send loyalty badges for a transaction to
 * consumer's profile.
 */
class SendLoyaltiesRequest implements Requestable {

    /**
     * Arguments are stored without any null check, and the amount is kept as an int until the
     * payload is built.
     */
    public SendLoyaltiesRequest(String consumerId, String transactionId,
                                int amount, String loyaltyProgramId) {
        this.loyaltyProgramId = loyaltyProgramId;
        this.transactionId = transactionId;
        this.consumerId = consumerId;
        this.amount = amount;
    }

    private final String loyaltyProgramId;
    private final String transactionId;
    private final String consumerId;
    private final int amount;

    @NonNull
    @Override
    public RequestData getRequestData() {
        // Fields that have no dedicated builder method go through custom with literal keys.
        // Numbers are sent as text: an amount of 250 becomes "250", and the selected terminal from
        // AppPreferences is turned into its string form at the moment this method runs, not when
        // the request was created.
        RequestPayloadBuilder builder = new RequestPayloadBuilder()
                .secret()
                .instance("14")
                .operation("1")
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken())
                .consumerId(consumerId)
                .custom("transactionid", transactionId)
                .custom("amount", String.valueOf(amount))
                .terminalId(String.valueOf(AppPreferences.getSelectedTerminal()))
                .custom("loyalties_progid", loyaltyProgramId);

        return new RequestData(RequestDefinition.SEND_BADGES, builder);
    }

    @NonNull
    @Override
    public Class getType() {
        return BaseServerResponse.class;
    }

    @Nullable
    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }
}
