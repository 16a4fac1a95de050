/*
 * Robolectric tests of the passcode screens Pin and PinOptions, whose passcode is stored under
 * "pin" in the "DalravioPrefs" preferences. The LoginTest helpers type, click, take the next
 * started intent and open it, so each test follows the screens one after another. enter types four
 * digits, and the screen acts on the fourth. Tests that need an existing passcode write it to the
 * preferences before opening a screen.
 */
package com.dalravio.activities;

import static com.dalravio.activities.LoginTest.click;
import static com.dalravio.activities.LoginTest.next;
import static com.dalravio.activities.LoginTest.open;
import static com.dalravio.activities.LoginTest.type;
import static com.dalravio.activities.MainTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dalravio.testing.Server;
import com.dravalor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    private SharedPreferences dalravioPrefs;

    @Before
    public void setUp() {
        Server.reset();
        // The same preferences file the screens use, so tests can seed and check the stored
        // passcode directly.
        dalravioPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("DalravioPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Types one digit into each of the four fields in turn; digits needs at least four characters,
     * or substring throws.
     */
    private static void enter(Pin pin, String digits) {
        int[] fields = {R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4};
        for (int i = 0; i < 4; i++) {
            type(pin, fields[i], digits.substring(i, i + 1));
        }
    }

    private static Pin pin(String mode) {
        return Robolectric.buildActivity(Pin.class, new Intent().putExtra("pin", mode)).setup().get();
    }

    @Test
    public void passcodeIsTurnedOnChangedAndTurnedOff() {
        // The first PinOptions is kept as a controller so that it can be paused and resumed later,
        // to check that it updates its label on resume.
        ActivityController<PinOptions> first = Robolectric.buildActivity(PinOptions.class).setup();
        PinOptions options = first.get();
        assertEquals(options.getString(R.string.turn_passcode_on), text(options, R.id.turnOn));
        assertFalse(options.findViewById(R.id.changePasscode).isEnabled());
        click(options, R.id.turnOn);
        Pin pin = open(Pin.class, next());
        enter(pin, "1234");
        // A first entry only asks for it again; the passcode is stored and the toast shown only
        // after a matching second entry.
        assertEquals(pin.getString(R.string.re_enter_your_passcode), text(pin, R.id.passcodeTV));
        enter(pin, "1234");
        assertEquals("1234", dalravioPrefs.getString("pin", null));
        assertEquals(pin.getString(R.string.passcode_set), ShadowToast.getTextOfLatestToast());
        first.pause().resume();
        // Runs the work posted on resume before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(options.getString(R.string.turn_passcode_off), text(first.get(), R.id.turnOn));

        options = open(PinOptions.class, next());
        assertEquals(options.getString(R.string.turn_passcode_off), text(options, R.id.turnOn));
        click(options, R.id.changePasscode);
        pin = open(Pin.class, next());
        assertEquals(pin.getString(R.string.enter_your_old_passcode), text(pin, R.id.passcodeTV));
        enter(pin, "1234");
        assertEquals(pin.getString(R.string.enter_your_new_passcode), text(pin, R.id.passcodeTV));
        // The old passcode stays stored until the new one has been entered twice.
        assertEquals("1234", dalravioPrefs.getString("pin", null));
        enter(pin, "5678");
        enter(pin, "5678");
        assertEquals("5678", dalravioPrefs.getString("pin", null));

        options = open(PinOptions.class, next());
        click(options, R.id.turnOn);
        pin = open(Pin.class, next());
        // With a passcode set, the same button starts Pin in "turn_off" mode, and the right code
        // removes the stored key.
        assertEquals("turn_off", pin.getIntent().getStringExtra("pin"));
        enter(pin, "5678");
        assertFalse(dalravioPrefs.contains("pin"));
        options = open(PinOptions.class, next());
        assertEquals(options.getString(R.string.turn_passcode_on), text(options, R.id.turnOn));
    }

    @Test
    public void aMismatchAndAWrongPasscodeShowTheirMessages() {
        // Without a mode extra, Pin sets a new passcode, so 1234 then 4321 is a mismatch and
        // nothing is stored.
        Pin pin = Robolectric.buildActivity(Pin.class).setup().get();
        enter(pin, "1234");
        enter(pin, "4321");
        assertEquals(pin.getString(R.string.passcode_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(dalravioPrefs.contains("pin"));

        dalravioPrefs.edit().putString("pin", "1234").commit();
        pin = pin("turn_off");
        enter(pin, "9999");
        assertEquals(pin.getString(R.string.wrong_passcode), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", dalravioPrefs.getString("pin", null));
        // A wrong code to turn the passcode off starts no screen and keeps the stored code.
        assertNull(shadowOf(pin).getNextStartedActivity());
    }

    @Test
    public void aStoredPasscodeIsAskedAfterLoginBeforeMain() {
        dalravioPrefs.edit().putString("pin", "1234").commit();
        // With a passcode stored, signing in opens Pin in "login" mode before Main; the right code
        // starts Main and finishes Pin.
        Login login = LoginTest.start();
        type(login, R.id.phone, "20000001");
        type(login, R.id.pword2, "anna12345");
        click(login, R.id.loginb2);
        Pin pin = open(Pin.class, next());
        assertEquals("login", pin.getIntent().getStringExtra("pin"));
        enter(pin, "1234");
        assertEquals(Main.class.getName(), next().getComponent().getClassName());
        assertTrue(pin.isFinishing());
    }

    @Test
    public void sixWrongPasscodesLogOut() {
        dalravioPrefs.edit().putString("pin", "1234").commit();
        Pin pin = pin("login");
        // Five wrong codes leave one try, shown as the tries-left text followed by "1".
        for (int i = 0; i < 5; i++) {
            enter(pin, "0000");
        }
        assertEquals(pin.getString(R.string.tries_left) + "1", text(pin, R.id.triest_left));
        assertEquals(pin.getString(R.string.wrong_passcode), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pin).getNextStartedActivity());
        // The sixth wrong code is entered on a new Pin, so the count of tries outlasts a single
        // Pin screen; it logs out to Login and removes the stored passcode.
        enter(pin("login"), "0000");
        assertEquals(Login.class.getName(), next().getComponent().getClassName());
        assertFalse(dalravioPrefs.contains("pin"));
    }
}
