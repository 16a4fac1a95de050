/*
 * Base class with empty onData and onError hooks, so subclasses override only what they need.
 */
package com.dalravio.listeners;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class WebResponseCallback {

    public void onData(JSONObject data) {

    }

    public void onError(VolleyError error) {

    }

}
