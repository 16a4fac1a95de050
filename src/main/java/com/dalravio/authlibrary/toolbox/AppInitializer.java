/*
 * Static holder for the device values that other code reads: a label made from brand and model, a
 * placeholder secret, a device id and a debug flag. initialize must be called first, because
 * loadDeviceId reads the stored context. The id comes from the telephony device id when that may
 * be read, then from the Android ID, then from the serial, and is "unknown" when all of these are
 * empty.
 */
package com.dalravio.authlibrary.toolbox;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class AppInitializer {

  /**
   * Computed once when the class loads, in the form BRAND/MODEL.
   */
  private static final String DEVICE_DEFAULT = Build.BRAND + "/" + Build.MODEL;
  private static final String SECRET_DEFAULT = "YOUR_APP_SECRET";
  private static final String DEVICE_ID_DEFAULT = "unknown";

  private static String device;
  private static String secret;
  private static String deviceId;

  private static boolean debug;
  private static Context mContext;

  public static void initialize(Context context, boolean debugMode){
    mContext = context;
    device = DEVICE_DEFAULT;
    secret = SECRET_DEFAULT;
    // With no activity there is no permission check, so on API 23 and later this yields "unknown";
    // resetImei with an activity retries after the permission has been granted.
    deviceId = loadDeviceId(null);
    debug = debugMode;
  }

  public static String device(){
    return device;
  }

  public static boolean debug(){
    return debug;
  }

  public static String imei(){
    return deviceId;
  }

  public static void resetImei(Activity act){
    deviceId = loadDeviceId(act);
  }

  public static String secret(){
    return secret;
  }

  private static String loadDeviceId(Activity act) {
    String id = "";

    // Below API 23 the permission is granted at install time, so the telephony id is read without
    // a runtime check.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        || (act != null && act.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
        == PackageManager.PERMISSION_GRANTED)) {

      TelephonyManager telephonyManager = (TelephonyManager) mContext
          .getSystemService(Context.TELEPHONY_SERVICE);
      id = telephonyManager.getDeviceId();

      if (TextUtils.isEmpty(id)) {
        // A null or empty telephony id moves on to the Android ID and then to the serial.
        id = fallBackToAndroidId();
      }
      if (TextUtils.isEmpty(id)) {
        id = fallBackToSerial();
      }
    }

    //Unable to get device imei
    if (TextUtils.isEmpty(id)) {
      // Reached when permission is missing or every source is empty.
      id = DEVICE_ID_DEFAULT;
    }
    return id;
  }

  private static String fallBackToAndroidId(){
    return Settings.Secure.getString(mContext.getContentResolver(),
        Settings.Secure.ANDROID_ID);
  }

  private static String fallBackToSerial(){
    return Build.SERIAL;
  }

}
