/*
 * Robolectric tests that follow the About screen to the feedback form, the terms, the licences and
 * the QR code screen, and check that an empty feedback sends nothing. Before each test the Server
 * helper is reset and one consumer is logged in, and the follow helper turns each tap into a built
 * and set-up activity so the test can assert on it.
 */
package com.dalravio.activities;

import static com.dalravio.activities.MainTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dalravio.testing.Server;
import com.dravalor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest {

    /**
     * The application's shadow records every activity the screens start, and both follow and the
     * QR check read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resetting first means the login below always starts from the same server state, whatever
        // an earlier test changed.
        Server.reset();
        Server.login("+37120000001", "", "anna12345");
    }

    /** Taps the button and opens the screen it starts. */
    private Activity follow(Activity screen, int button) throws Exception {
        // Clicks the view with the given id and builds the activity that the click started.
        screen.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the intent
        // from its own click. If the button starts nothing, next is null and the line below throws
        // a NullPointerException.
        Intent next = shadowOf(app).getNextStartedActivity();
        // The class is looked up by name from the intent's component and built with that same
        // intent, so the new screen gets any extras the button put in.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    @Test
    public void aboutOpensTheFeedbackTheTermsTheLicencesAndTheQrCode() throws Exception {
        About about = Robolectric.buildActivity(About.class).setup().get();

        Activity feedback = follow(about, R.id.feedbackButton);
        assertTrue(feedback instanceof SendFeedback);
        ((EditText) feedback.findViewById(R.id.feedbackText)).setText("More shops, please");
        feedback.findViewById(R.id.feedbackButton).performClick();
        // SendFeedback wraps its send intent in a chooser, and the intent actually sent sits under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The two actions are joined into one string so a single assertion checks the outer and
        // the inner intent.
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, chooser.getAction() + " " + mail.getAction());
        assertArrayEquals(new String[]{"feedback@examplo.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("More shops, please", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        // The same About instance is reused, which shows it still works after it has opened other
        // screens.
        Activity terms = follow(about, R.id.rulesButton);
        assertTrue(terms instanceof Dalravio_terms_of_use);
        assertTrue(text(terms, R.id.termsOfUse).startsWith("Terms of use"));

        Activity licences = follow(about, R.id.licencesButton);
        assertTrue(licences instanceof Licences);
        assertTrue(text(licences, R.id.licences_text).contains("Volley: Apache License 2.0"));

        // The QR button is checked only by the class it starts. Its screen is not built here.
        about.findViewById(R.id.QRcode).performClick();
        assertEquals(MyQR.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyFeedbackIsNotSent() {
        SendFeedback feedback = Robolectric.buildActivity(SendFeedback.class).setup().get();
        feedback.findViewById(R.id.feedbackButton).performClick();
        // With no text typed, the send button starts no chooser at all.
        assertNull(shadowOf(feedback).getNextStartedActivity());
    }
}
