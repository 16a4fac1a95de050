/*
 * Sends one Volley request whose method, URL, headers and form parameters come from a RequestData,
 * and hands the result to one string listener. Successful bodies go straight to that listener.
 * Failures are rewritten by deliverError into JSON text of the form {"error":"..."}, so callers
 * parse errors and successes the same way. The body is form-encoded UTF-8 whenever parameters
 * exist.
 */
package com.dalravio.authlibrary.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalravio.authlibrary.network.utils.NetworkUtils;

import java.util.Map;

import org.json.JSONObject;

class GsonRequest extends StringRequest {

    private static final String NETWORK_ERROR_SCHEMA = "{\"error\":%s}";
    private static final String GENERAL_ERROR_VALUE = "Network error";
    private final RequestData mRequestData;
    private final Response.Listener<String> mListener;

    public GsonRequest(RequestData requestData, Response.Listener<String> listener) {
        // No error listener is passed to Volley, because deliverError below sends failures to the
        // success listener instead.
        super(requestData.requestMethod(), requestData.requestUri(), listener, null);
        mRequestData = requestData;
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mRequestData.getRequestParameters();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mRequestData.getRequestHeaders();
    }

    @Override
    public byte[] getBody() {
        try {
            // Each getParams() call goes through RequestData and logs the parameter names. A
            // non-empty map becomes a UTF-8 form-encoded body.
            if (getParams() != null && getParams().size() > 0) {
                return encodeParameters("utf-8");
            }
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
        // With no parameters, the body is the map's toString() in the platform charset, which for
        // an empty map is the two characters {}.
        byte[] body = null;
        try {
            body = getParams().toString().getBytes();
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
        return body;
    }

    private byte[] encodeParameters(String paramsEncoding) {
        try {
            return (NetworkUtils.encodeParameters(getParams())).getBytes(paramsEncoding);
        } catch (Exception uee) {
            // Any failure while encoding, including an unknown charset name, is rethrown as an
            // unchecked exception.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // A missing response or an empty body gives {"error":"Network error"}. Otherwise the raw
        // body is wrapped, and JSONObject.quote adds quotes and escapes it, so a body of Bad "x"
        // becomes {"error":"Bad \"x\""}.
        byte[] response = error.networkResponse != null ? error.networkResponse.data : new byte[0];
        String responseStr = new String(response);
        mListener.onResponse(String.format(NETWORK_ERROR_SCHEMA, JSONObject.quote(TextUtils.isEmpty(responseStr) ? GENERAL_ERROR_VALUE : responseStr)));
    }
}
