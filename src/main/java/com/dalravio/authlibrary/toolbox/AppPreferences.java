/*
 * Static wrapper over a private SharedPreferences file that holds login session data. setup must
 * run before any other call, because every accessor uses the stored context. The password lives
 * only in memory. The terminal number is kept twice: as text in a separate file named "terminal"
 * and as an int in the main file, and getSelectedTerminal reads only the text copy. clear wipes
 * the main file and blanks the terminal copy but keeps the last logged-in user.
 */
package com.dalravio.authlibrary.toolbox;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

  private static Context mContext;
  private static String mPassword = "";  // kept in memory only, never written to the preferences

  private static final String PREFERENCES_NAME = "DalravioTerminal";
  private static final String LOGIN_TOKEN = "loginToken";
  private static final String USER_LOGGED_IN = "userLoggedIn";
  public static final String TERMINAL = "terminal";
  private static final String SHOP = "shopId";
  private static final String USERNAME = "username";
  public static final String PASSWORD = "password";
  private static final String LAST_USER = "lastLoggedInUser";
  public static final String LAST_COUNTRY_CODE = "lastCountryCode";
  public static final String LAST_SCAN_MODE = "lastScanMode";
  public static final String MODES = "modes";

  public static void setup(Context context){
    mContext = context;
  }

  public static String getToken(){
    System.out.println("$$$$$$$$$$ get token");
    return getPreferences().getString(LOGIN_TOKEN, "");
  }

  public static void setToken(String token){
    applyStringValue(LOGIN_TOKEN, token);
  }

  public static boolean hasUserLoggedIn(){
    return getPreferences().getBoolean(USER_LOGGED_IN, false);
  }

  public static void setUserLoggedIn(boolean isUserLoggedIn){
    applyBooleanValue(USER_LOGGED_IN, isUserLoggedIn);
  }

  public static int getSelectedTerminal(){
    // Returns -1 when nothing is stored or the text is not a number; after clear the stored ""
    // fails to parse, so the result is -1.
    int terminal = -1;
    try {
      terminal = Integer.parseInt(getPrefs(mContext, TERMINAL));
    } catch (Exception e){}
    return terminal;
  }

  public static void setSelectedTerminal(int terminal){
    applyIntValue(TERMINAL, terminal);
  }

  public static String getShopId(){
    // Defaults to "0" when no shop has been saved.
    return getPreferences().getString(SHOP, "0");
  }

  public static void setShop(String shopId){
    applyStringValue(SHOP, shopId);
  }

  public static String getUsername(){
    return getPreferences().getString(USERNAME, "");
  }

  public static void setUsername(String username){
    applyStringValue(USERNAME, username);
  }

  public static String getPassword(){
    return mPassword;
  }

  public static void setPassword(String password){
    mPassword = password;
  }

  public static String getLastLoggedInUser(){
    return getPreferences().getString(LAST_USER, "");
  }

  public static void setLastLoggedInUser(String user){

    applyStringValue(LAST_USER, user);
  }

  public static void clear(){
   // Read before the wipe so it can be written back afterwards.
   String lastUser = getLastLoggedInUser();
   // apply updates the in-memory values at once and writes to disk in the background, so the
   // getters below already see the cleared state.
   getEditor().clear().apply();
   // The terminal text lives in its own file, which clearing the main file does not touch, so it
   // is blanked here.
   writeToPrefs(mContext, TERMINAL, "");
   mPassword = "";
   // Written back so the last user survives a logout.
   setLastLoggedInUser(lastUser);
  }

  private static void applyStringValue(String key, String value){
    SharedPreferences.Editor editor = getEditor();
    editor.putString(key, value);
    editor.apply();
  }

  private static void applyBooleanValue(String key, boolean value){
    SharedPreferences.Editor editor = getEditor();
    editor.putBoolean(key, value);
    editor.apply();
  }

  private static void applyIntValue(String key, int value){
    // This text copy is the one getSelectedTerminal reads; the int written to the main file below
    // is not read back in this class.
    writeToPrefs(mContext, key, ""+value);
    SharedPreferences.Editor editor = getEditor();
    editor.putInt(key, value);
    editor.apply();
  }

  private static SharedPreferences getPreferences(){
    return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  }

  private static SharedPreferences.Editor getEditor(){
    // Each call returns a new Editor, so every helper commits its own separate edit.
    return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
  }

  /**
   * The preference file and the key inside it share the same name.
   */
  public static void writeToPrefs(Context c, String pref, String value) {
    final SharedPreferences prefs = c.getSharedPreferences(pref, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(pref, value);
    editor.apply();
  }

  public static String getPrefs(Context c, String pref) {
    final SharedPreferences prefs = c.getSharedPreferences(pref, Context.MODE_PRIVATE);
    return prefs.getString(pref, "");
  }
}
