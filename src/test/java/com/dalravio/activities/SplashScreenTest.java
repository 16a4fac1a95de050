/*
 * Robolectric test of the launch screen: the splash starts Login after a delay on the main looper,
 * so the test moves the looper clock to just before and just past it, then opens Login from the
 * started intent and checks its default phone mode and the switch to mail.
 */
package com.dalravio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalravio.app.AppController;
import com.dravalor.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void splashOpensLoginInPhoneModeAfterItsDelay() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The app's own AppController is the application for this test.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);

        // Nothing has started after 1900 ms, while 200 ms more, 2100 ms in all, starts Login and
        // finishes the splash, so the delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.phone_layout).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.phone).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.email_layout).getVisibility());
        // The mail button switches Login so that the mail field shows.
        login.findViewById(R.id.emailButton).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.email).getVisibility());
        // ButterKnife's click debouncing is static: let it re-enable clicks for the tests after this one.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
