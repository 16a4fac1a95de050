/*
 * Static wrapper around one private SharedPreferences file holding login token, username, email
 * and phone. setup must run first with a non-null Context; before that every other method
 * dereferences a null mContext and throws NullPointerException. Reads default to an empty string,
 * and writes go through apply.
 */
package com.dalravio.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private static final String APPLICATION_PREFERENCES_FILE_NAME = "dalravioAppPreferences";
    private static final String LOGIN_TOKEN = "loginToken";
    private static final String LOGIN_USER = "userName";
    private static final String KEY_EMAIL = "EMAIL";
    private static final String KEY_PHONE = "PHONE";
    private static Context mContext;

    /**
     * Replaces any earlier context on each call, and rejects null up front rather than failing
     * later at first access.
     */
    public static void setup(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Invalid argument provided!");
        }

        mContext = context;
    }

    public static String getToken() {
        return getPreferences().getString(LOGIN_TOKEN, "");
    }

    public static void setToken(String tokenValue) {
        applyStringValue(LOGIN_TOKEN, tokenValue);
    }

    public static String getUsername() {
        return getPreferences().getString(LOGIN_USER, "");
    }

    public static void setUsername(String userValue) {
        applyStringValue(LOGIN_USER, userValue);
    }


    /**
     * Clears every key in the file, not just the four defined here.
     */
    public static void cleanUp() {
        getEditor().clear().apply();
    }

    public static void setEmail(String emailValue) {
        applyStringValue(KEY_EMAIL, emailValue);
    }

    public static String getEmail() {
        return getPreferences().getString(KEY_EMAIL, "");
    }

    public static void setPhone(String phoneValue) {
        applyStringValue(KEY_PHONE, phoneValue);
    }

    public static String getPhone() {
        return getPreferences().getString(KEY_PHONE, "");
    }

    /**
     * apply updates memory at once and writes to disk in the background; putString with null
     * removes the key, so the matching getter then returns "".
     */
    private static void applyStringValue(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        editor.apply();
    }

    private static SharedPreferences getPreferences() {
        return mContext
                .getSharedPreferences(APPLICATION_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        return mContext.getSharedPreferences(APPLICATION_PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE).edit();
    }

}
