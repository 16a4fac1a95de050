/*
 * Runs one API call end to end. The Requestable supplies the RequestData and the class to parse
 * into, prepare wraps them in a GsonRequest, and make places that on the shared queue held by
 * NetworkHelper. Every reply reaches one listener, including failures that GsonRequest rewrites as
 * {"error":...} JSON. The listener parses the reply with Gson into getType() and passes it to the
 * callback. When parsing throws, the listener builds a ResponseError describing the failure and
 * passes it on cast to the requested type.
 */
package com.dalravio.authlibrary.network;

import com.android.volley.Response;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.Primitives;
import com.dalravio.authlibrary.models.networkResponse.ResponseError;
import com.dalravio.authlibrary.network.setup.NetworkHelper;
import com.dalravio.authlibrary.toolbox.Log;

public class RequestMaker {

    private final Requestable mRequestable;
    private final RequestCallback mCallback;

    private static final String API_ERROR = "{\"error\":\"api_error\"}";

    /**
     * Both arguments are required; a null for either throws IllegalArgumentException before any
     * request exists.
     */
    public <T> RequestMaker(Requestable requestable, RequestCallback<T> callback) {
        if (requestable == null || callback == null) {
            throw new IllegalArgumentException();
        }
        mRequestable = requestable;
        mCallback = callback;
    }

    public void make() {
        // prepare() can also be called on its own to obtain the request without queuing it.
        NetworkHelper.INSTANCE.addToRequestQueue(prepare());
    }

    public GsonRequest prepare() {
        return new GsonRequest(
                mRequestable.getRequestData(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("GsonResponse", "GsonResponse: "+response);

                        // A fresh Gson is built for each response so that the Requestable's
                        // optional deserializer is registered for this call only.
                        Gson gson = obtainGson(mRequestable);

                        try {
                            mCallback.onRequestDone(
                                    gson.fromJson(response, mRequestable.getType()));

                        } catch (Exception exception) {
                            exception.printStackTrace();

                            // Only parameter names are added to the message, not their values.
                            String errorMsg = "Response Exc: " + exception +" Response: "+response+" Requestable: "+mRequestable.toString()+" Request data: "+
                                    mRequestable.getRequestData().getRequestParameters().keySet();

                            Log.e("GsonResponse", errorMsg);

                            ResponseError errResponse;
                            try {
                                // This fallback expects getType() to be ResponseError or a
                                // subclass with a no-argument constructor. If creating or casting
                                // it throws, a plain ResponseError carrying the exception text is
                                // built in the catch below.
                                errResponse = (ResponseError) mRequestable.getType().newInstance();
                                errResponse.setError(errorMsg);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                errResponse = new ResponseError();
                                errResponse.setError("" + e);
                                mCallback.onRequestDone(
                                        Primitives.wrap(mRequestable.getType()).cast(errResponse));
                            }
                            // Primitives.wrap maps a primitive class to its wrapper and leaves
                            // other classes unchanged, so cast checks the error object against the
                            // requested type.
                            mCallback.onRequestDone(
                                    Primitives.wrap(mRequestable.getType()).cast(errResponse));
                        }
                    }

                    private Gson obtainGson(Requestable requestable) {
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            if (requestable.deserializer() != null) {
                                // The adapter is registered under the type the deserializer itself
                                // reports through getParsingType(), not necessarily under
                                // getType().
                                gsonBuilder.registerTypeAdapter(requestable.deserializer().getParsingType(), requestable.deserializer());
                            }
                            return gsonBuilder.create();

                    }
                });
    }
}
