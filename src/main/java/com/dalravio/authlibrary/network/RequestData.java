/*
 * Turns a RequestDefinition and a RequestPayloadBuilder into what GsonRequest needs: the HTTP
 * method, the full URL, form headers and the parameter map. For GET and DELETE, the parameters are
 * encoded into the query string. For other methods the URL is bare and GsonRequest sends the same
 * parameters as the body. The payload is read from the builder on each call rather than copied at
 * construction.
 */
package com.dalravio.authlibrary.network;

import com.android.volley.Request;
import com.dalravio.authlibrary.network.utils.NetworkUtils;
import com.dalravio.authlibrary.toolbox.Log;
import com.dalravio.authlibrary.toolbox.Toolbox;

import java.util.HashMap;
import java.util.Map;

public class RequestData {

    private static final String HTTP_HEADER_ACCEPT = "Accept";
    private static final String HTTP_CONTENT_TYPE = "Content-Type";
    private static final String HTTP_ARG_FORM_URLENCODED = "application/x-www-form-urlencoded; charset=UTF-8";

    private final Map<String, String> mRequestHeaders;
    private final RequestDefinition mRequestDefinition;
    private final RequestPayloadBuilder mRequestPayloadBuilder;

    public RequestData(RequestDefinition requestDefinition, RequestPayloadBuilder requestPayloadBuilder) {

        if (requestDefinition == null || requestPayloadBuilder == null) {
            throw new IllegalArgumentException();
        }

        mRequestDefinition = requestDefinition;
        mRequestPayloadBuilder = requestPayloadBuilder;
        mRequestHeaders = new HashMap<>();
        // Accept and Content-Type are both set to form-urlencoded UTF-8 at construction.
        // getRequestHeaders returns this same map, so a caller that alters it changes the headers
        // of later reads.
        applyDefaultRequestHeaders();
    }

    private void applyDefaultRequestHeaders() {
        mRequestHeaders.put(HTTP_HEADER_ACCEPT, HTTP_ARG_FORM_URLENCODED);
        mRequestHeaders.put(HTTP_CONTENT_TYPE, HTTP_ARG_FORM_URLENCODED);
    }

    public int requestMethod() {
        return mRequestDefinition.method();
    }

    public String requestUri() {
        // Example: PUBLIC is GET, so a payload {a=1} gives serverUri() + "/public.php?" + the
        // encoded a=1, while LOGIN is POST and gives just serverUri() + "/login.php".
        return isGetOrDelete() ? parametrizedUri() : onlyUrl();
    }

    private boolean isGetOrDelete() {
        return mRequestDefinition.method() == Request.Method.GET ||
                mRequestDefinition.method() == Request.Method.DELETE;
    }

    private String parametrizedUri() {
        return onlyUrl() + "?" + NetworkUtils.encodeParameters(mRequestPayloadBuilder.build());
    }

    private String onlyUrl() {
        return Toolbox.serverUri() + mRequestDefinition.endpoint();
    }

    public Map<String, String> getRequestParameters() {
        // Only parameter names are logged, values may hold credentials
        Log.d("£££££ params", "" + mRequestPayloadBuilder.build().keySet().toString());
        // The builder returns its own map, so this is the live payload, and later builder calls
        // change what is sent.
        return mRequestPayloadBuilder.build();
    }

    public Map<String, String> getRequestHeaders() {
        Log.d("£££££ headers ", "" + mRequestHeaders.toString());
        return mRequestHeaders;
    }
}
