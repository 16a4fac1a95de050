/*
 * Base response holding an error text. isError is true only when that text is non-empty, so
 * setError(null) or "" leaves it false.
 */
package com.dalravio.authlibrary.models.networkResponse;

import android.text.TextUtils;

public class ResponseError implements ResponseCodes {

    private String error;

    public void setError(String message){
        this.error = message;
    }

    public String error(){
        return error;
    }

    //when request failed
    public boolean isError(){
        return !TextUtils.isEmpty(error);
    }

    public ResponseError(){
        this.error = "";
    }
}
