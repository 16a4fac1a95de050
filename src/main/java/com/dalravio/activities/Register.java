/*
 * Registration screen where the user picks email or phone mode, agrees to the terms and submits
 * the identifier to the server. Butter Knife binds the views in onCreate, and the mode buttons set
 * the email flag, which decides which field is validated, sent and reported on. onAuthClick
 * validates the input and calls ConsumerRegister, whose callback opens Authorization on success or
 * shows a dialog on failure. clickedAuth blocks a second submission while a request is running,
 * and is cleared on validation failure, server rejection, errors, onPause and onResume.
 */
package com.dalravio.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.dalravio.adapters.CountryCodeSpinnerAdaper;
import com.dalravio.authlibrary.models.CountryCode;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.listeners.WebResponseCallback;
import com.dravalor.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends BaseActivity {

	/**
	 * The spinner is not bound by Butter Knife; onCreate looks it up and, with spinnerAdapter, it
	 * supplies the country prefix for phone numbers.
	 */
	Spinner countrySpinner;
	@Bind(R.id.authb)
	public Button authButton;
	@Bind(R.id.authbact)
	public Button authButtonAct;
	@Bind(R.id.terms_url)
	public Button termsOfUse;
	@Bind(R.id.terms_agree)
	public CheckBox termsAgree;
	@Bind(R.id.email)
	public EditText emailET;
	@Bind(R.id.phoneButton)
	public Button phoneButton;
	@Bind(R.id.emailButton)
	public Button emailButton;
	@Bind(R.id.phone_layout)
	public RelativeLayout phoneLayout;
	@Bind(R.id.phone)
	public EditText inputLoginMobile;
	CountryCodeSpinnerAdaper spinnerAdapter;
	/**
	 * Defaults to false, so the screen starts in phone mode until a mode button is clicked.
	 */
	private boolean email;
	private boolean clickedAuth = false;
	String TAG = "EXAMPLO-RegisterConsumer";

	@OnClick(R.id.authbact)
	public void onAuthClick() {
		// A click while a request is still running does nothing.
		if (!clickedAuth) {
			clickedAuth = true;

			EditText editText = email ? emailET : inputLoginMobile;
			// The lowercased copy is only used for the empty check; ConsumerRegister reads the raw
			// field text again.
			String sInput = editText.getText().toString().trim().toLowerCase();


			// This test is on the trimmed text, so whitespace-only input is refused too.
			if (sInput.isEmpty()) {
				editText.setError(getString(R.string.name_valid_error));
				clickedAuth = false;
			} else {
				// Both checks are always evaluated; only the one matching the current mode counts
				boolean isValidInput = true;
				// The non-short-circuit & and | call isValidInput in both branches. isValidInput
				// picks its field from the email flag, so only the call whose argument equals
				// email tests the pattern that matches the active field. In email mode, an invalid
				// address fails the first check, and the second keeps false through its
				// !isValidInput term.
				if (email & !isValidInput(true)) {
					isValidInput = false;
				}
				if ((!email & !isValidInput(false)) | !isValidInput) {
					isValidInput = false;
				}

				if (!isValidInput) {
					editText.setError(getString(email ? R.string.email_valid_error : R.string.phone_valid_error));
				} else {
					editText.setError(null);
				}

				if (isValidInput) {
					// The title-bar spinner stays on until the callback or a lifecycle method
					// hides it.
					setProgressBarIndeterminateVisibility(true);
					ConsumerRegister();
				} else {
					clickedAuth = false;
					setProgressBarIndeterminateVisibility(false);
				}
			}

		}
	}

	private boolean isValidInput(boolean isEmail) {
		String input = (email ? emailET : inputLoginMobile).getText().toString().trim();
		// Empty text counts as valid here, but onAuthClick has already rejected empty input before
		// calling this.
		return TextUtils.isEmpty(input) || (isEmail ? Patterns.EMAIL_ADDRESS : Patterns.PHONE).matcher(input).matches();
	}

	@OnClick(R.id.terms_url)
	public void onTermsClick() {
		// Opens the terms page inside the app's WebViewActivity, with the address passed as an
		// extra.
		Intent browserIntent = new Intent(getBaseContext(),
				WebViewActivity.class);
		browserIntent
				.putExtra(WebViewActivity.WEB_URI_EXTRA, "http://www.examplo.example/lietosanas-noteikumi/");

		startActivity(browserIntent);
	}

	@OnClick(R.id.terms_agree)
	public void onTermsAgreeClick() {
		// Only authButtonAct has a click handler, so the disabled authButton stands in for it
		// while the box is unchecked, and the two swap when the box is checked.
		authButton.setVisibility(termsAgree.isChecked() ? View.INVISIBLE : View.VISIBLE);
		authButtonAct.setVisibility(!termsAgree.isChecked() ? View.INVISIBLE : View.VISIBLE);
	}

	@OnClick(R.id.phoneButton)
	public void onPhoneButtonClick() {
		// INVISIBLE keeps the hidden field's space, so the layout does not shift when the mode
		// changes; the background highlight marks the active mode.
		phoneLayout.setVisibility(View.VISIBLE);
		emailET.setVisibility(View.INVISIBLE);
		inputLoginMobile.requestFocus();
		email = false;
		phoneButton.setBackgroundResource(R.drawable.email_phone_button_bg_focused_selector);
		emailButton.setBackgroundColor(getResources().getColor(R.color.dalravioBackground));
	}

	@OnClick(R.id.emailButton)
	public void onEmailButtonClick() {
		phoneLayout.setVisibility(View.INVISIBLE);
		emailET.setVisibility(View.VISIBLE);
		emailET.requestFocus();
		email = true;
		phoneButton.setBackgroundColor(getResources().getColor(R.color.dalravioBackground));
		emailButton.setBackgroundResource(R.drawable.email_phone_button_bg_focused_selector);
	}

	private CountryCode getSelectedCountryCode() {
		// The adapter item at the spinner's current position is the chosen country.
		int position = countrySpinner.getSelectedItemPosition();
		return spinnerAdapter.getItem(position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Must follow setContentView, because binding looks the views up in the inflated layout.
		ButterKnife.bind(this);
		setTitle(R.string.get_auth);

		setupToolbar();

		countrySpinner = (Spinner) findViewById(R.id.countryCodeSpinner);
		spinnerAdapter = new CountryCodeSpinnerAdaper(this, R.layout.country_code_item_view);
		countrySpinner.setAdapter(spinnerAdapter);

		setProgressBarIndeterminateVisibility(false);
		// authButton is only a placeholder and never submits.
		authButton.setEnabled(false);
	}

	private void setupToolbar() {
		Toolbar actionBar = (Toolbar) findViewById(R.id.applicationToolbar);
		setSupportActionBar(actionBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isConsumed;
		switch (item.getItemId()) {
			// The toolbar's up arrow behaves like the back button.
			case android.R.id.home:
				onBackPressed();
				isConsumed = true;
				break;
			default:
				isConsumed = super.onOptionsItemSelected(item);
		}
		return isConsumed;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen re-enables submission, even if a response was still pending.
		clickedAuth = false;
		setProgressBarIndeterminateVisibility(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		clickedAuth = false;
		setProgressBarIndeterminateVisibility(false);
	}

	private String getDeviceLangCode() {
		return Locale.getDefault().getLanguage();
	}

	public void ConsumerRegister() {
		JSONBuilder jsonBuilder = new JSONBuilder();

		try {
			// Email mode sends the email and an empty phone. Phone mode sends an empty email and
			// the country prefix joined to the typed number, so prefix P and number N give "PN".
			// The device language code, such as "en", is sent as well.
			jsonBuilder.registerConsumer(email ? emailET.getText().toString() : "", !email ? getSelectedCountryCode().prefix() + inputLoginMobile.getText().toString() : "", getDeviceLangCode(), new WebResponseCallback() {
				@Override
				public void onData(JSONObject response) {
					try {
						Log.i(TAG, "Response: " + response.toString(4));

						// The server signals success with a data value of "true" in any letter
						// case; any other value shows the server's status_msg.
						if (response.getString("data").equalsIgnoreCase("true")) {
							Intent myIntent = new Intent(getApplicationContext(), Authorization.class);
							myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

							Bundle b = new Bundle();
							// Email and phone are both always passed, and mode tells Authorization
							// which one was registered.
							b.putString("email", emailET.getText().toString());
							b.putString("mode", email ? "email" : "phone");
							b.putString("phone", getSelectedCountryCode().prefix() + inputLoginMobile.getText().toString());
							myIntent.putExtras(b);
							startActivity(myIntent);
						} else {
							clickedAuth = false;
							setProgressBarIndeterminateVisibility(false);

							AlertDialog.Builder builder = new AlertDialog.Builder(Register.this);
							builder.setMessage(response.getString("status_msg"));
							builder.setPositiveButton(R.string.email_phone_used_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}

					} catch (JSONException e) {
						// Only the guard is reset here, so the spinner keeps showing.
						clickedAuth = false;
						e.printStackTrace();
					}
				}

				@Override
				public void onError(VolleyError error) {
					Log.i(TAG, "Response: " + error.getMessage());
					clickedAuth = false;
					setProgressBarIndeterminateVisibility(false);
					// Only a lost connection gets a dialog; other errors just log and re-enable
					// submission.
					if (error instanceof NoConnectionError) {

						AlertDialog.Builder builder2 = new AlertDialog.Builder(Register.this);
						builder2.setMessage(R.string.Network_error);
						builder2.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
							}
						});
						AlertDialog myDialog2 = builder2.create();
						myDialog2.show();
						// The dialog can only be closed with its button, not by back or an outside
						// tap.
						myDialog2.setCancelable(false);
						myDialog2.setCanceledOnTouchOutside(false);
					}
				}
			});
		} catch (JSONException e) {
			// If building the request fails, clickedAuth and the spinner stay on until onPause or
			// onResume clears them.
			e.printStackTrace();
		}

	}
}
