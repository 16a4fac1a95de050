/*
 * Lets a user sign in with either a phone number or an email address plus a password. Two mode
 * buttons toggle the mobile and email flags and swap which input layout is shown. A login tap
 * checks the fields and sends a login request. On success the password is stored and the
 * consumer's data is requested; once that also succeeds, the splash screen is launched and this
 * screen closes. The clickedLogin flag is shared by the tap handlers and both network callbacks,
 * and blocks a second request while one is pending. onCreate must run first, since it binds the
 * views, builds the country-code spinner and loads the preferences the other methods read.
 */
package com.dalravio.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalravio.adapters.CountryCodeSpinnerAdaper;
import com.dalravio.authlibrary.models.CountryCode;
import com.dalravio.authlibrary.models.networkResponse.GenericResponse;
import com.dalravio.authlibrary.network.RequestCallback;
import com.dalravio.authlibrary.network.requests.NetworkRequester;
import com.dalravio.authlibrary.toolbox.AppPreferences;
import com.dalravio.authlibrary.toolbox.Log;
import com.dalravio.authlibrary.toolbox.SecurePreferenceUtils;
import com.dalravio.dialog.PromptDialog;
import com.dravalor.R;

public class Login extends AppCompatActivity {

    @Bind(R.id.loginb)
    public Button btnLogin;

    @Bind(R.id.loginb2)
    public Button btnLoginMobile;

    @Bind(R.id.registerb)
    public Button btnRegister;

    @Bind(R.id.phoneButton)
    public Button phoneButton;

    @Bind(R.id.emailButton)
    public Button emailButton;

    @Bind(R.id.password_recov)
    public TextView recoverButton;

    @Bind(R.id.phone_layout)
    public RelativeLayout phoneLayout;

    @Bind(R.id.email_layout)
    public RelativeLayout emailLayout;

    @Bind(R.id.phone)
    public EditText inputLoginMobile;

    @Bind(R.id.email)
    public EditText inputLogin;

    @Bind(R.id.pword)
    public EditText inputPassword;

    @Bind(R.id.pword2)
    public EditText inputPasswordMobile;

    /**
     * Exactly one of these is true at a time: phone mode starts selected, and each mode button
     * sets both flags together. applyLogin and the callbacks read these flags, not the isMobile
     * argument, to pick the request type and the field that shows errors.
     */
    private boolean mobile = true, email = false;

    /**
     * Keys in the default shared preferences for the last email and phone sent with a login
     * attempt; onCreate reads them back to prefill the inputs.
     */
    private static final String KEY_EMAIL = "EMAIL";
    private static final String KEY_PHONE = "PHONE";

    private SharedPreferences defaultSharedPreferences;

    /**
     * Set when a login request is sent. It stays true until an error comes back or the activity
     * resumes, and while it is true, further login taps do nothing.
     */
    private boolean clickedLogin = false;

    @OnClick(R.id.loginb)
    public void onLoginClick() {
        applyLogin(false);
    }

    @OnClick(R.id.loginb2)
    public void onLoginMobileClick() {
        applyLogin(true);
    }

    /**
     * Both login buttons end here; isMobile only picks which input pair to read and which
     * empty-field message to show. Example: in phone mode with 5551234 and a password, the
     * selected country prefix joined to 5551234 is sent as the first argument and an empty string
     * as the second. Email mode sends an empty first argument and the email as the second.
     */
    private void applyLogin(boolean isMobile) {
        EditText input = isMobile ? inputLoginMobile : inputLogin;
        EditText passwordInput = isMobile ? inputPasswordMobile : inputPassword;

        String text = input.getText().toString();
        String password = passwordInput.getText().toString();

        // A tap while an earlier request is pending is ignored.
        if (!clickedLogin) {
            if (!text.equals("") && !password.equals("")) {
                clickedLogin = true;
                if (!mobile & email) {
                    new NetworkRequester().doUserLoginRequest("", text, password, new LoginTokenCallback());
                    // The typed value is saved as soon as the request is sent, before its result
                    // is known, so the next launch prefills it even after a failed login.
                    defaultSharedPreferences.edit().putString(KEY_EMAIL, text).apply();
                } else if (!email & mobile) {
                    new NetworkRequester().doUserLoginRequest(getSelectedCountryCode().prefix() + text, "", password, new LoginTokenCallback());
                    defaultSharedPreferences.edit().putString(KEY_PHONE, text).apply();
                }
            } else {
                // Picks the message by which field is empty. Both empty gives the phone- or
                // email-and-password message; a filled id with an empty password gives
                // password_empty; a filled password with an empty id gives phone_empty or
                // email_empty. The flag ends false, so the user can retry at once.
                clickedLogin = true;
                int msg = isMobile ? R.string.phone_password_empty : R.string.email_password_empty;
                if (!text.equals("")) {
                    msg = R.string.password_empty;
                } else if (!password.equals("")) {
                    msg = isMobile ? R.string.phone_empty : R.string.email_empty;
                }
                showPrompt(0, msg, R.string.try_ok, R.string.emptyString);
                clickedLogin = false;
            }
        }
    }

    /**
     * Reads the spinner's current position and returns the adapter item at that position; both
     * objects are created in onCreate, so this only works after onCreate.
     */
    private CountryCode getSelectedCountryCode() {
        int position = countrySpinner.getSelectedItemPosition();
        return spinnerAdapter.getItem(position);
    }

    /**
     * Runs when the login request completes. On either error flag it resets clickedLogin and shows
     * the server message on the password field of the current mode, or a generic network-error
     * string when the message is empty. On success it writes that mode's password under the key
     * password, then starts the consumer-data request.
     */
    public void handleLoginToken(GenericResponse loginTokenResponse) {
        btnLogin.setEnabled(true);

        if (loginTokenResponse.isError() || loginTokenResponse.isResponseError()) {
            clickedLogin = false;
            String error;
            if (TextUtils.isEmpty(loginTokenResponse.message())) {
                error = getString(R.string.common_google_play_services_network_error_title);
            } else {
                error = loginTokenResponse.message();
            }
            (mobile ? inputPasswordMobile : inputPassword).setError(error);
        } else {
            SecurePreferenceUtils.writeToPrefs(this, "password", mobile ? inputPasswordMobile.getText().toString() : inputPassword.getText().toString());
            DemandConsumerData();
        }
    }

    @OnClick(R.id.registerb)
    public void onRegisterClick() {
        // Opens the Register screen; Login is not finished here.
        Intent myIntent = new Intent(getApplicationContext(), Register.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
    }

    @OnClick(R.id.password_recov)
    public void onPasswordRecoverClick() {
        // Opens the recovery page inside the app's WebViewActivity, passing the address through
        // WEB_URI_EXTRA.
        Intent browserIntent = new Intent(getBaseContext(), WebViewActivity.class);
        String url = "https://login.loyalty.example/login/recover";
        browserIntent.putExtra(WebViewActivity.WEB_URI_EXTRA, url);
        startActivity(browserIntent);
    }

    @OnClick(R.id.phoneButton)
    public void onPhoneButtonClick() {
        // Shows the phone form, hides the email form and focuses the number field; the button
        // backgrounds then mark phone as the active mode, mirroring onEmailButtonClick.
        phoneLayout.setVisibility(View.VISIBLE);
        emailLayout.setVisibility(View.GONE);

        inputLoginMobile.requestFocus();

        mobile = true;
        email = false;

        phoneButton.setBackgroundResource(R.drawable.email_phone_button_bg_focused_selector);
        emailButton.setBackgroundColor(getResources().getColor(R.color.dalravioBackground));
    }

    @OnClick(R.id.emailButton)
    public void onEmailButtonClick() {
        phoneLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.VISIBLE);

        inputLogin.requestFocus();

        // From now on applyLogin sends the email form of the request, and errors appear on
        // inputPassword.
        mobile = false;
        email = true;

        phoneButton.setBackgroundColor(getResources().getColor(R.color.dalravioBackground));
        emailButton.setBackgroundResource(R.drawable.email_phone_button_bg_focused_selector);
    }

    /**
     * Set up by hand in onCreate rather than by ButterKnife; getSelectedCountryCode reads both.
     */
    CountryCodeSpinnerAdaper spinnerAdapter;
    Spinner countrySpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView: it runs the generated binder that finds the views by id and
        // wires the click handlers.
        ButterKnife.bind(this);

        countrySpinner = (Spinner) findViewById(R.id.countryCodeSpinner);
        spinnerAdapter = new CountryCodeSpinnerAdaper(this, R.layout.country_code_item_view);
        countrySpinner.setAdapter(spinnerAdapter);

        // Runs after the adapter is attached, so the stored position can be selected.
        setCountryCodeFromPrefs();

        // Loaded before the prefill below and before any login tap, since applyLogin writes to it.
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (!defaultSharedPreferences.getString(KEY_EMAIL, "").isEmpty()) {
            inputLogin.setText(defaultSharedPreferences.getString(KEY_EMAIL, ""));
        }

        if (!defaultSharedPreferences.getString(KEY_PHONE, "").isEmpty()) {
            inputLoginMobile.setText(defaultSharedPreferences.getString(KEY_PHONE, ""));
        }

        // Highlights the phone button to match the initial mobile flag.
        phoneButton.setBackgroundResource(R.drawable.email_phone_button_bg_focused_selector);
        emailButton.setBackgroundColor(getResources().getColor(R.color.dalravioBackground));

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        inputLogin.setTypeface(typeface);
        inputPassword.setTypeface(typeface);
        btnLogin.setTypeface(typeface);
        inputLoginMobile.setTypeface(typeface);
        inputPasswordMobile.setTypeface(typeface);
        btnLoginMobile.setTypeface(typeface);

        // A password saved after an earlier successful login fills both password fields, so either
        // mode can log in without retyping it.
        String pass = SecurePreferenceUtils.getPrefs(this, "password");

        if (pass != null && !pass.isEmpty()) {
            inputPassword.setText(pass);
            inputPasswordMobile.setText(pass);
        }
    }

    /**
     * The stored value is a spinner position kept as text. A missing or non-numeric value makes
     * parseInt throw; the exception is logged and the default selection stays.
     */
    private void setCountryCodeFromPrefs() {
        String prevCode = AppPreferences.getPrefs(this, AppPreferences.LAST_COUNTRY_CODE);
        try {
            countrySpinner.setSelection(Integer.parseInt(prevCode));
        } catch (Exception e) {
            Log.d("Login Exc:", "" + e);
        }
    }

    @Override
    protected void onResume() {
        // Resets the guard so that coming back to this screen allows a fresh login tap, even if an
        // earlier request never answered.
        super.onResume();
        clickedLogin = false;
    }

    /**
     * A titleRes of 0 means no title. PromptCallback does nothing on confirm, so the dialog only
     * informs the user.
     */
    private void showPrompt(int titleRes, int msg, int posTitle, int negTitle) {
        String title = titleRes == 0 ? "" : Login.this.getString(titleRes);
        String message = getString(msg);
        PromptDialog promptDialog = PromptDialog.newInstance(title, message)
                .withCallback(new PromptCallback())
                .withPositiveButtonTitle(posTitle)
                .withNegativeButtonTitle(negTitle);
        promptDialog.show(getSupportFragmentManager(), "");
    }

    public void DemandConsumerData() {
        // Second step after a successful login; its result decides whether this screen closes.
        new NetworkRequester().doGetConsumerUserData(new GetConsumerCallback());
    }

    /**
     * Any error, or a nonzero status, counts as failure: the guard resets, and the message, or the
     * generic network string, goes on the current mode's password field. Only status 0 with no
     * error launches the splash screen and finishes this activity.
     */
    private class GetConsumerCallback implements RequestCallback<GenericResponse> {
        @Override
        public void onRequestDone(GenericResponse getConsumerResponse) {
            if (getConsumerResponse.isError() || getConsumerResponse.status() != 0) {
                clickedLogin = false;
                (mobile ? inputPasswordMobile : inputPassword).setError(TextUtils.isEmpty(getConsumerResponse.message())
                        ? getString(R.string.common_google_play_services_network_error_title) : getConsumerResponse.message());
                if (getConsumerResponse.status() == 5) {
                }
            } else {

                SplashScreen.launch();
                finish();

            }
        }
    }

    /**
     * Forwards the login response to handleLoginToken.
     */
    private class LoginTokenCallback implements RequestCallback<GenericResponse> {
        @Override
        public void onRequestDone(GenericResponse loginTokenResponse) {
            handleLoginToken(loginTokenResponse);
        }
    }

    private class PromptCallback implements PromptDialog.OnPromptDoneCallback {

        @Override
        public void onPromptConfirmed(boolean confirmed) {

        }
    }
}
