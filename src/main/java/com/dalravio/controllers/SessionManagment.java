package com.dalravio.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalravio.activities.Login;
import com.dalravio.models.User;

/**
 * This class helps the app with session management
 */
public class SessionManagment {
    /**
     * This is the shared User singleton. Every SessionManagment writes into the same object.
     */
    private User user;
    // Shared Preferences
    private SharedPreferences pref;
    private SharedPreferences defaultSharedPref;

    private SharedPreferences.Editor editor;
    private Context _context;

    private int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "DalravioPrefs";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_LOGOUT = "logout";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_USER_ID = "id";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_CONSUMER = "consumer";
    private static final String KEY_PASWD = "paswd";
    private static final String KEY_LOGIN_HASH = "login_hash";
    private static final String KEY_LANGUAGE = "language";
    private boolean loggedIn;
    private String login;
    /**
     * This flag lives in the default preferences, not in DalravioPrefs. checkLogin reads it and
     * logoutUser clears it. IS_LOGIN in DalravioPrefs is a separate flag read by isLoggedIn.
     */
    private static final String IS_LOGGED_IN_KEY = "IS_LOGGED_IN";
    private static final String PIN_KEY="pin";
    // Constructor
    public SessionManagment(Context context) {
        this.user = User.getInstance();
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
    }

    // Create login session
    public void createLoginSession() {
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();

        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing name in pref
        editor.putString(KEY_USERNAME, user.getUsername());

        editor.putString(KEY_USER_ID, user.getId());

        // Storing email in pref
        editor.putString(KEY_EMAIL, user.getEmail());

        editor.putString(KEY_LOGIN_HASH, user.getLogin_hash());

        editor.putString(KEY_CONSUMER, user.getConsumer());

        // The pin is stored only when set. Since the file was just cleared, a null passcode leaves
        // no pin.
        if (user.getPasscode()!=null) {
            editor.putString(PIN_KEY, user.getPasscode());
        }

        // commit changes
        editor.commit();
    }

    /**
     * Checks the user login status.
     * If logged in, loads the stored login data into the user.
     */
    public boolean checkLogin(Resources res) {
        // Check login status
        if (!defaultSharedPref.getBoolean(IS_LOGGED_IN_KEY, loggedIn)) {
            return false;
        }else {
            // user is logged in

            user.setEmail(pref.getString(KEY_EMAIL, null));

            user.setPassword(pref.getString(KEY_PASSWORD, null));
            user.setConsumer(pref.getString(KEY_CONSUMER, null));
            user.setPaswd(pref.getString(KEY_PASWD, null));
            user.setLogin_hash(pref.getString(KEY_LOGIN_HASH, null));
            user.setUsername(pref.getString(KEY_USERNAME, null));
            user.setId(pref.getString(KEY_USER_ID, null));
        }
        return true;
    }

    /**
     * Clear session details
     */
    public void logoutUser(String action) {
        // Only "logout", in any case, does anything. A null action throws NullPointerException.
        if (action.equalsIgnoreCase("logout")) {
            // Clearing all data from Shared Preferences
            editor.clear();

            // After logout, DalravioPrefs holds only this marker.
            editor.putString(KEY_LOGOUT, "logout");

            editor.commit();
            user.ClearTempList();
            user.destroy();
            // Resets the flag that checkLogin reads, so the next start is treated as logged out.
            defaultSharedPref.edit().putBoolean(IS_LOGGED_IN_KEY, false).commit();

            Log.d("done",""+_context.getClass().getName() );

            // After logout redirect user to Login Activity
            Intent i = new Intent(_context, Login.class);
            // Closing all the Activities and starting a new task
            i.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Starting Login Activity
            _context.startActivity(i);
        }
    }

    /**
     * Quick check for login
     */
    // Get Login State
    public boolean isLoggedIn() {
        // This reads IS_LOGIN from DalravioPrefs, which createLoginSession sets. It can differ from
        // the flag checkLogin uses.
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void saveLocale(String lang) {
        editor.putString(KEY_LANGUAGE, lang);
        editor.commit();
    }

    /**
     * Unlike checkLogin, this leaves username untouched and always sets login_hash to null.
     */
    public void setLoginInfo() {
        user.setEmail(pref.getString(KEY_EMAIL, null));
        user.setPassword(pref.getString(KEY_PASSWORD, null));
        user.setConsumer(pref.getString(KEY_CONSUMER, null));
        user.setPaswd(pref.getString(KEY_PASWD, null));
        user.setId(pref.getString(KEY_USER_ID, null));
        user.setLogin_hash(null);
    }
}
