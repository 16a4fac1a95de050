/*
 * Static helpers for the library: choosing the server base address, runtime permission checks,
 * resource id lookup by name, Base64 image decoding, and turning a stack trace into a string.
 */
package com.dalravio.authlibrary.toolbox;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

public class Toolbox {

    private static final String SERVER_URI_DEV = "https://dev.api.service.example/api";
    private static final String SERVER_URI_PROD = "https://api.service.example/api";
    private static final int REQUEST_PERMISSION_REQ_CODE = 123;

    /**
     * A non-null "dravalor.server" system property wins over both built-in addresses; otherwise
     * AppInitializer.debug() picks dev or prod. JSONBuilder appends endpoint paths to this result.
     */
    public static String serverUri() {
        if(System.getProperty("dravalor.server") != null) {
            return System.getProperty("dravalor.server");
        }
        if(AppInitializer.debug()) {
            return SERVER_URI_DEV;
        }else
        {
            return SERVER_URI_PROD;
        }
    }

    /**
     * Below API 23 permissions are granted at install, so true is returned without a check.
     * requestPermissions is asynchronous, so the re-check gives only the status at this moment.
     * The user's answer reaches the activity's permission callback with request code 123. No
     * request is made when a rationale should be shown.
     */
    public static boolean checkAndRequestPermission(Activity act,String key) {
        boolean response = true;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            if (act.checkSelfPermission(key) != PackageManager.PERMISSION_GRANTED) {
                if (!act.shouldShowRequestPermissionRationale(key)) {

                    // No explanation needed, we can request the permission.
                    act.requestPermissions(new String[]{key}, REQUEST_PERMISSION_REQ_CODE);
                }

                response = (act.checkSelfPermission(key) == PackageManager.PERMISSION_GRANTED);
            }
        }

        return response;
    }

    /**
     * First reads a static int field named variableName from c, such as a generated R class. On
     * any exception it falls back to getIdentifier with c's simple name as the resource type,
     * which returns 0, with an error log, when nothing matches.
     */
    public static int getResId(Context ctx, String variableName, Class<?> c) {
        int id;
        try {
            Field idField = c.getDeclaredField(variableName);
            id = idField.getInt(idField);
        } catch(Exception e) {
            id = ctx.getResources().getIdentifier(variableName, c.getSimpleName(), ctx.getPackageName());
            if (id <=0 ){
                Log.e("Toolbox","No resource found with name " + variableName);
            }
        }
        return id;
    }

    /**
     * decodeByteArray returns null when the decoded bytes are not an image it can read.
     */
    public static Bitmap getImage(String image) {
        byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    public static String strFromExc(Exception ex) {
        StringWriter errors = new StringWriter();
        ex.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }
}
