/*
 * Robolectric tests for registering by phone or mail and for the confirmation screen, run against
 * the test Server. setUp keeps the Server's Backend, which hands back the last code it sent to a
 * number or address. Navigation uses helpers from LoginTest: click and type drive views, next
 * takes the latest started intent, and open builds it into the next activity. A full flow
 * therefore goes from Login to Register to Authorization and back to Login. The other tests check
 * field errors, dialog messages read by dialogMessage, and the network-error dialog shown when
 * nothing listens at the server address.
 */
package com.dalravio.activities;

import static com.dalravio.activities.LoginTest.click;
import static com.dalravio.activities.LoginTest.next;
import static com.dalravio.activities.LoginTest.open;
import static com.dalravio.activities.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalravio.backend.Backend;
import com.dalravio.testing.Server;
import com.dravalor.R;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Result of Server.reset; the tests take confirmation codes from it rather than from a real
     * SMS or mail.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Server.reset();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null both when no dialog was shown and when the latest one is dismissed, so waits on it
        // need a dialog on screen now.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void registersByPhoneThenTheSmsCodeAndPasswordOpenLoginFilledIn() {
        Login login = LoginTest.start();
        click(login, R.id.registerb);
        Register register = open(Register.class, next());
        click(register, R.id.terms_url);
        // The terms link starts a screen whose intent carries the page address in the link extra.
        assertEquals("http://www.examplo.example/lietosanas-noteikumi/", next().getStringExtra("link"));
        // The submit button stays invisible until the terms box is ticked, and one tick makes it
        // visible.
        assertEquals(View.INVISIBLE, register.findViewById(R.id.authbact).getVisibility());
        click(register, R.id.terms_agree);
        assertEquals(View.VISIBLE, register.findViewById(R.id.authbact).getVisibility());
        // The number is typed without the country prefix; the confirm intent below shows it sent
        // as +371 followed by these digits.
        type(register, R.id.phone, "20000009");
        click(register, R.id.authbact);

        Intent confirm = next();
        assertEquals("phone", confirm.getStringExtra("mode"));
        assertEquals("+37120000009", confirm.getStringExtra("phone"));
        Authorization authorization = open(Authorization.class, confirm);
        // The code comes from the backend, so the test does not depend on how codes are made.
        type(authorization, R.id.edtCode, backend.lastCode("+37120000009"));
        type(authorization, R.id.edtPass, "secret55");
        type(authorization, R.id.edtPass2, "secret55");
        click(authorization, R.id.goToLogin);

        // After confirming, Login opens with phone and password filled in, and the final login
        // proves the account was created with that password.
        login = open(Login.class, next());
        assertEquals("20000009", ((EditText) login.findViewById(R.id.phone)).getText().toString());
        assertEquals("secret55", ((EditText) login.findViewById(R.id.pword2)).getText().toString());
        Server.login("+37120000009", "", "secret55");
    }

    @Test
    public void registersByEmailAndAsksToFollowTheMail() {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        click(register, R.id.emailButton);
        type(register, R.id.email, "new@mail.example");
        click(register, R.id.terms_agree);
        click(register, R.id.authbact);

        // Mail mode builds its message from two strings around the address and hides the code
        // field, since no code is typed here.
        Authorization authorization = open(Authorization.class, next());
        assertNotNull(backend.lastCode("new@mail.example"));
        assertEquals(authorization.getString(R.string.auth_email_begin) + " new@mail.example " + authorization.getString(R.string.auth_email_end),
                ((TextView) authorization.findViewById(R.id.txtMsg)).getText().toString());
        assertEquals(View.GONE, authorization.findViewById(R.id.edtCode).getVisibility());
        click(authorization, R.id.goToLogin);
        open(Login.class, next());
    }

    @Test
    public void refusesEmptyOrMalformedFieldsAndAnAlreadyUsedNumber() {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        click(register, R.id.terms_agree);
        EditText phone = register.findViewById(R.id.phone);
        EditText email = register.findViewById(R.id.email);
        // With the phone empty the phone field gets name_valid_error; letters in the number give
        // phone_valid_error; in mail mode an address ending in @ gives email_valid_error.
        click(register, R.id.authbact);
        assertEquals(register.getString(R.string.name_valid_error), phone.getError().toString());
        phone.setText("20ab");
        click(register, R.id.authbact);
        assertEquals(register.getString(R.string.phone_valid_error), phone.getError().toString());
        click(register, R.id.emailButton);
        email.setText("anna@");
        click(register, R.id.authbact);
        assertEquals(register.getString(R.string.email_valid_error), email.getError().toString());

        click(register, R.id.phoneButton);
        // This number already has an account, so it passes the local checks and the refusal comes
        // back from the server as a dialog, with no next screen started.
        phone.setText("20000001");
        click(register, R.id.authbact);
        Server.await(() -> dialogMessage() != null);
        assertEquals("This phone number is already used", dialogMessage());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void confirmationRefusesDifferentOrShortPasswordsAndAWrongCode() {
        // The confirmation screen is opened directly with the extras Register would send for phone
        // mode.
        Intent intent = new Intent().putExtra("mode", "phone").putExtra("phone", "+37120000001").putExtra("email", "");
        Authorization authorization = Robolectric.buildActivity(Authorization.class, intent).setup().get();
        type(authorization, R.id.edtCode, "0000");
        type(authorization, R.id.edtPass, "secret55");
        type(authorization, R.id.edtPass2, "secret56");
        // Different passwords fail locally first; matching four-character ones then give the
        // combined code-and-password error, so four characters are too few.
        click(authorization, R.id.goToLogin);
        assertEquals(authorization.getString(R.string.password_repeat_valid_error), dialogMessage());
        type(authorization, R.id.edtPass, "abcd");
        type(authorization, R.id.edtPass2, "abcd");
        click(authorization, R.id.goToLogin);
        assertEquals(authorization.getString(R.string.authoriz_code_and_pass_valid_error), dialogMessage());

        type(authorization, R.id.edtPass, "secret55");
        type(authorization, R.id.edtPass2, "secret55");
        // Only with valid passwords does the request go to the server, which answers that code
        // 0000 is wrong.
        click(authorization, R.id.goToLogin);
        Server.await(() -> "Wrong code".equals(dialogMessage()));
        assertNull(shadowOf(authorization).getNextStartedActivity());
    }

    @Test
    public void aBackendThatIsDownGivesTheNetworkErrorDialog() throws Exception {
        // Binding port 0 gets a free port from the system; closing the socket at once leaves
        // nothing listening there, so the register request cannot connect.
        try (ServerSocket free = new ServerSocket(0)) {
            // Setting this system property moves the client's requests to the given address.
            System.setProperty("dravalor.server", "http://127.0.0.1:" + free.getLocalPort() + "/api");
        }
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        click(register, R.id.terms_agree);
        type(register, R.id.phone, "20000009");
        click(register, R.id.authbact);
        Server.await(() -> dialogMessage() != null);
        assertEquals(register.getString(R.string.Network_error), dialogMessage());
    }
}
