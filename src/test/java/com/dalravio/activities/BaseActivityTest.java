/*
 * Tests drawer actions shared by screens built on BaseActivity: changing the password, logging out
 * from the drawer, and being logged out when a request made with an ended session token is
 * refused. setUp logs a consumer in and stores the password in the secure preferences, which the
 * password and logout tests then check as it is replaced or cleared.
 */
package com.dalravio.activities;

import static com.dalravio.activities.LoginTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalravio.authlibrary.models.networkResponse.GenericResponse;
import com.dalravio.authlibrary.network.requests.NetworkRequester;
import com.dalravio.authlibrary.toolbox.AppPreferences;
import com.dalravio.authlibrary.toolbox.SecurePreferenceUtils;
import com.dalravio.testing.Server;
import com.dravalor.R;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private Context app;

    @Before
    public void setUp() {
        Server.reset();
        app = RuntimeEnvironment.getApplication();
        Server.login("+37120000001", "", "anna12345");
        SecurePreferenceUtils.writeToPrefs(app, "password", "anna12345");
    }

    /**
     * Runs the drawer item through the NavigationView menu and returns the latest alert dialog. If
     * the item showed no dialog, that would be an older one.
     */
    private static AlertDialog drawerItem(BaseActivity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Server.call runs a fresh login request with the callback rc and returns its response, so the
     * status shows which password the server now accepts.
     */
    private static int loginStatus(String password) {
        return Server.<GenericResponse>call(rc -> new NetworkRequester().doUserLoginRequest("+37120000001", "", password, rc)).status();
    }

    @Test
    public void changedPasswordIsSentAndTakenByTheNextLogin() {
        PinOptions screen = Robolectric.buildActivity(PinOptions.class).setup().get();
        AlertDialog dialog = drawerItem(screen, R.id.nav_item_password);
        // The dialog's first three child views are the current password, the new password and its
        // repeat, in that order.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("anna00000");
        ((EditText) fields.getChildAt(1)).setText("newpass1");
        ((EditText) fields.getChildAt(2)).setText("newpass1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong current password only shows a toast. The dialog stays open so the consumer can
        // correct the fields.
        assertEquals("Type in all the fields correctly", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) fields.getChildAt(0)).setText("anna12345");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // The new password reaches the secure preferences only after the request completes, so the
        // test waits for it.
        Server.await(() -> SecurePreferenceUtils.getPrefs(app, "password").equals("newpass1"));
        // The old password now gets status 1 and the new one gets 0.
        assertEquals(1, loginStatus("anna12345"));
        assertEquals(0, loginStatus("newpass1"));
    }

    @Test
    public void logoutFromTheDrawerEndsTheAppWithThePasswordClearedAndSplashScreenSetToStart() {
        PinOptions screen = Robolectric.buildActivity(PinOptions.class).setup().get();
        // Taps the positive button on the confirmation dialog that the logout item shows.
        drawerItem(screen, R.id.nav_item_logout).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout ends the process from a task on the main looper. This manager turns System.exit
        // into a SecurityException so the test JVM keeps running. The empty checkPermission lets
        // every other check pass, including the call that removes the manager again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        } finally {
            // Cleared in finally so later tests run without the manager even when the assertion
            // fails.
            System.setSecurityManager(null);
        }
        assertTrue(screen.isFinishing());
        assertEquals("", SecurePreferenceUtils.getPrefs(app, "password"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm scheduled before the exit holds a PendingIntent. Its saved intent shows which
        // screen the app restarts with.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void aRequestRefusedForAnEndedSessionLogsOut() {
        // A stored pin and the token "ended" are the state that the forced logout is expected to
        // wipe, and MyQR sends its request with that token.
        SharedPreferences dalravioPrefs = app.getSharedPreferences("DalravioPrefs", Context.MODE_PRIVATE);
        dalravioPrefs.edit().putString("pin", "1234").commit();
        AppPreferences.setToken("ended");
        Robolectric.buildActivity(MyQR.class).setup();
        Intent login = next();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // The Login intent must carry FLAG_ACTIVITY_CLEAR_TASK, checked here as a bit in the
        // flags.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(dalravioPrefs.contains("pin"));
    }
}
