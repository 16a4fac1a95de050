/*
 * Tests the login screen from app start: logging in by phone and by email, the prompts for empty
 * fields, the backend's error message for a wrong password, and the password recovery link. The
 * static helpers start, next, open, click and type are also used by other tests. start goes
 * through SplashScreen, next waits for the app to start a screen, and open checks and builds that
 * screen.
 */
package com.dalravio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalravio.authlibrary.models.AppDataStore;
import com.dalravio.authlibrary.toolbox.AppPreferences;
import com.dalravio.authlibrary.toolbox.SecurePreferenceUtils;
import com.dalravio.testing.Server;
import com.dravalor.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Server.reset();
    }

    /** The app's start: SplashScreen, then Login after its delay. */
    static Login start() {
        // The splash screen moves on to Login only after its delay, so the main looper is run 2000
        // ms ahead.
        Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return open(Login.class, next());
    }

    /** The next screen the app starts, once it has. */
    static Intent next() {
        // A lambda cannot assign a local variable, so the started intent is kept in a one-element
        // array. getNextStartedActivity removes each intent it returns, so the first non-null one
        // has to be kept here.
        Intent[] started = new Intent[1];
        Server.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails right away if the app started a different screen than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A tap; the clicks' debouncing lets the next one through once the main looper has idled. */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void logsInByPhoneAndByEmailThenOpensMain() {
        Login login = start();
        // The phone is typed without a country prefix, and the login still gives consumer id 1
        // below.
        type(login, R.id.phone, "20000001");
        type(login, R.id.pword2, "anna12345");
        click(login, R.id.loginb2);
        assertEquals(Main.class.getName(), next().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // After a login, the consumer's data and the password are both stored.
        assertEquals("1", AppDataStore.INSTANCE.consumerInfoData().id());
        assertEquals("anna12345", SecurePreferenceUtils.getPrefs(login, "password"));

        // Built directly, without the splash. The email button switches the form to the email and
        // password fields.
        login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.emailButton);
        type(login, R.id.email, "janis@mail.example");
        type(login, R.id.pword, "janis12345");
        click(login, R.id.loginb);
        assertEquals(Main.class.getName(), next().getComponent().getClassName());
        assertEquals("2", AppDataStore.INSTANCE.consumerInfoData().id());
    }

    @Test
    public void emptyFieldsArePromptedAndAWrongPasswordShowsTheBackendsMessage() {
        Login login = start();
        type(login, R.id.phone, "");
        type(login, R.id.pword2, "");
        // Empty phone and password give one prompt. With the phone filled, a missing password
        // gives another.
        click(login, R.id.loginb2);
        assertEquals(login.getString(R.string.phone_password_empty), prompt());
        type(login, R.id.phone, "20000001");
        click(login, R.id.loginb2);
        assertEquals(login.getString(R.string.password_empty), prompt());

        EditText password = login.findViewById(R.id.pword2);
        password.setText("wrong");
        click(login, R.id.loginb2);
        // The error appears only after the backend answers, so the test waits for it.
        Server.await(() -> password.getError() != null);
        assertEquals("Wrong phone number, e-mail or password", password.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The error is cleared first, so the wait below can only pass on a new error. That error
        // comes from DemandConsumerData, called with an expired token, and no screen is started
        // after it.
        password.setError(null);
        AppPreferences.setToken("expired");
        login.DemandConsumerData();
        Server.await(() -> password.getError() != null);
        assertNull(shadowOf(login).getNextStartedActivity());

        // A prompt shown before recreate() must still be the latest dialog afterwards and must
        // still be showing.
        ActivityController<Login> turned = Robolectric.buildActivity(Login.class).setup();
        click(turned.get(), R.id.loginb2);
        turned.recreate();
        assertEquals(login.getString(R.string.password_empty), prompt());
    }

    /**
     * Reads the message of the latest dialog and first requires that dialog to be showing.
     */
    private static String prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void recoveryLinkOpensItsPageInTheWebView() {
        Login login = start();
        click(login, R.id.password_recov);
        WebViewActivity page = open(WebViewActivity.class, next());
        WebView web = page.findViewById(R.id.webContentView);
        // The recovery link opens WebViewActivity, and its WebView loads the recovery page.
        assertEquals("https://login.loyalty.example/login/recover", shadowOf(web).getLastLoadedUrl());
    }
}
