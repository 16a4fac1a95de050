package com.dalravio.controllers;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalravio.authlibrary.network.setup.NetworkHelper;
import com.dalravio.listeners.WebResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Posts a JSONBuilder request through the library's Volley queue, in the same form as the
 * library's own requests: mobile=set&data=<JSON>. The reply's JSON object, or the error, goes to
 * the callback on the main thread.
 */
public class WebClient {

	private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

	public void request(String url, final JSONObject params, final WebResponseCallback callback,
			final Request.Priority priority) {
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject data;
						try {
							data = new JSONObject(response);
						} catch (JSONException e) {
							callback.onError(new ParseError(e));
							return;
						}
						callback.onData(data);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onError(error);
					}
				}) {
			@Override
			public Priority getPriority() {
				return priority;
			}

			@Override
			public String getBodyContentType() {
				return FORM_CONTENT_TYPE;
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return ("mobile=set&data=" + URLEncoder.encode(params.toString(), "utf-8")).getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					throw new AuthFailureError("utf-8 not supported", e);
				}
			}
		};
		NetworkHelper.INSTANCE.addToRequestQueue(request);
	}
}
