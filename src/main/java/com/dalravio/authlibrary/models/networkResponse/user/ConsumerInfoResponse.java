/*
 * Exposes the data field as a ConsumerInfo. The field is preset to a new instance, so the getter
 * returns that instance until the field is replaced.
 */
package com.dalravio.authlibrary.models.networkResponse.user;

import com.dalravio.authlibrary.models.ConsumerInfo;
import com.dalravio.authlibrary.models.networkResponse.BaseServerResponse;

public class ConsumerInfoResponse extends BaseServerResponse {

    private ConsumerInfo data = new ConsumerInfo();

    public ConsumerInfo consumerInfo() {
        return data;
    }
}
