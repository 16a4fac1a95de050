/*
 * Response with a status, a message, a data string and a message list, built either empty or from
 * the four-argument constructor.
 */
package com.dalravio.authlibrary.models.networkResponse;

import java.util.ArrayList;
import java.util.List;

public class GenericResponse extends ResponseError{

    /**
     * The -1 default matches neither RESPONSE_OK nor RESPONSE_ERROR, so both status checks return
     * false until a status is set.
     */
    private int status = -1;
    private String status_msg = "";
    private String data = "";
    private List<String> messages = new ArrayList<String>(){};

    public GenericResponse(){
    }

    public GenericResponse(int status, String status_msg, String data, List<String> messages){
        this.status = status;
        this.status_msg = status_msg;
        this.data = data;
        this.messages = messages;
    }


    public int status() {
        return this.status;
    }

    public List<String> messages() {
        return this.messages;
    }

    public String message() {
        return this.status_msg;
    }

    public String data() {
        return this.data;
    }

    /**
     * Checks the status code only, while the inherited isError looks at the error text, so the two
     * can disagree. Codes such as 5 or 10 make both status checks false.
     */
    public boolean isResponseError(){
        return this.status == RESPONSE_ERROR;
    }

    public boolean isResponseOk(){
        return this.status == RESPONSE_OK;
    }

    @Override
    public String toString() {
        return String.format("status: %s, message: %s, data: %s, messages: %s",
                this.status, this.status_msg, this.data, this.messages);
    }
}
