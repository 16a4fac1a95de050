/*
 * Holds process-wide device details in static fields: a brand/model string, a device identifier
 * and a fixed secret. initialize must run first, because loadDeviceId reads the telephony service
 * and settings through the stored Context. The identifier comes from the telephony device id, then
 * ANDROID_ID, then Build.SERIAL, and falls back to "unknown". Since initialize passes no activity,
 * on Android M and later the identifier is "unknown" until resetImei is called with an activity
 * that holds READ_PHONE_STATE.
 */
package com.dalravio.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class AppInitializer {

    private static Context mContext;

    private static final String DEVICE_ID_DEFAULT = "unknown";

    private static final String SECRET_DEFAULT = "YOUR_SECRET";

    /**
     * Built once when the class loads, from Build.BRAND and Build.MODEL joined by a slash.
     */
    private static final String DEVICE_DEFAULT =
            Build.BRAND + "/" + Build.MODEL;

    private static String device;

    private static String deviceId;

    private static String secret;

    public static void initialize(Context context) {
        mContext = context;
        device = DEVICE_DEFAULT;
        secret = SECRET_DEFAULT;
        deviceId = loadDeviceId(null);
    }

    public static String device() {
        return device;
    }

    public static String imei() {
        return deviceId;
    }

    public static void resetImei(Activity act) {
        deviceId = loadDeviceId(act);
    }

    public static String secret() {
        return secret;
    }

    private static String loadDeviceId(Activity act) {
        String deviceId = "";
        // && binds tighter than ||, so the lookup runs below M, or on M and later only with a
        // non-null activity that has been granted the permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                act != null &&
                        act.checkSelfPermission
                                (Manifest.permission.READ_PHONE_STATE) ==
                                PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) mContext.getSystemService(Context
                            .TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            // TextUtils.isEmpty treats null as empty, so a null device id also moves on to the
            // next source.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = fallBackToAndroidId();
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = fallBackToSerial();
            }
        }
        // Also covers the branch that skipped the lookup, where deviceId is still "".
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DEVICE_ID_DEFAULT;
        }
        return deviceId;
    }

    private static String fallBackToAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private static String fallBackToSerial() {
        return Build.SERIAL;
    }

}
