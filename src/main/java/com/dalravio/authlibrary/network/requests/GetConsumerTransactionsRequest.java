/*
 * Requests one page of a consumer's transactions between two dates under GET_USER_TRANSACTIONS,
 * with results mapped to UserTransactionResponse. The constructor validates the inputs.
 * getRequestData then combines paging, the stored credentials and a JSON filter that obtainPeriod
 * builds from the dates and the consumer id.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.transactions.UserTransactionResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class GetConsumerTransactionsRequest implements Requestable {
    private static final String FROM = "date_from";
    private static final String TO = "date_to";
    private static final String OPERATION = "get_clients_transactions_filtred";
    private final String consumerId;
    private final String from;
    private final String to;
    private final int offset;

    /**
     * Any null string or a negative offset throws IllegalArgumentException with no message. For
     * example, offset 0 is accepted and -1 is not.
     */
    public GetConsumerTransactionsRequest(String consumer, int offset, String from, String to){
        if(!valid(consumer, offset, from, to)){
            throw new IllegalArgumentException();
        }

        consumerId = consumer;
        this.from = from;
        this.to = to;
        this.offset = offset;
    }

    /**
     * Checks only for nulls and the sign of the offset; empty strings and the date format are not
     * checked.
     */
    private boolean valid(String consumer, int offset, String from, String to) {
        return (consumer != null && offset >= 0 && from != null && to != null);
    }

    /**
     * limit() takes no argument, so the page size comes from the builder alone, while offset picks
     * where the page starts.
     */
    @Override
    public RequestData getRequestData() {
        // The consumer filter is sent inside the posted period data, not as the consumer id field
        RequestPayloadBuilder payload = new RequestPayloadBuilder()
                .secret()
                .consumerId("")
                .offset(offset)
                .limit()
                .loginHash(AppPreferences.getToken())
                .post(obtainPeriod())
                .username(AppPreferences.getUsername())
                .instance("1")
                .operation(OPERATION);

        return new RequestData(RequestDefinition.GET_USER_TRANSACTIONS, payload);
    }

    /**
     * For example, from "a", to "b" and consumer "42" give
     * {"date_from":"a","date_to":"b","custom_consumers":"42"}. HashMap keeps no order, so the key
     * order in the string may vary.
     */
    private String obtainPeriod() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(FROM, from);
        dataMap.put(TO, to);
        dataMap.put("custom_consumers", consumerId);
        JSONObject jsonObject = new JSONObject(dataMap);
        return jsonObject.toString();
    }

    @Override
    public Class getType() {
        return UserTransactionResponse.class;
    }

    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }
}
