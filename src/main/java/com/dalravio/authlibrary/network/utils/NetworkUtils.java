/*
 * Turns a string map into a form body: the map becomes a JSON object, which is URL-encoded as
 * UTF-8 and prefixed with "mobile=set&data=".
 */
package com.dalravio.authlibrary.network.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class NetworkUtils {

  private static final String TAG = "NetworkUtils";
  private static final String MOBILE_PREFIX = "mobile=set&data=";
  private static final String UTF_8_ENCODING = "utf-8";

  public static String encodeParameters(Map<String, String> params) {
    Log.d(TAG, "%%%%%%% encoded params: " + MOBILE_PREFIX + encodeUrl(new JSONObject(params).toString()));
    // For example, {"a":"b"} becomes mobile=set&data=%7B%22a%22%3A%22b%22%7D.
    return MOBILE_PREFIX + encodeUrl(new JSONObject(params).toString());
  }

  private static String encodeUrl(String url) {
    String encoded = "";

    try {
      encoded = URLEncoder.encode(url, UTF_8_ENCODING);
    } catch (UnsupportedEncodingException e) {
      // On failure the empty string is returned, so the caller gets only the prefix.
      Log.e(TAG, "Error encoding url", e);
    }

    return encoded;
  }
}
