/*
 * Finishes an account setup step, with two behaviours chosen by the "mode" intent extra. In
 * "phone" mode the user enters an SMS code and a password twice. The input is checked locally,
 * then sent through JSONBuilder. On a "true" reply the phone number without its country code and
 * the password are saved, and the screen moves to Login. In any other mode the screen only tells
 * the user to check the given e-mail, and the button goes to Login.
 */
package com.dalravio.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.dalravio.authlibrary.toolbox.AppPreferences;
import com.dalravio.authlibrary.toolbox.SecurePreferenceUtils;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.listeners.WebResponseCallback;
import com.dravalor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Authorization extends BaseActivity {

    /**
     * Read from the intent in onCreate and used later by the server check and when saving the
     * phone number.
     */
    String phone;

    /**
     * Key under which the phone number, without its country code, is kept in the default shared
     * preferences.
     */
    private final static String KEY_PHONE = "PHONE";
    private SharedPreferences defaultSharedPreferences;

	EditText edtCode;
    EditText edtPass;
    EditText edtPass2;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this call must stay
        // first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_authorization);
        setProgressBarIndeterminateVisibility(false);
		final TextView email_msg = (TextView) findViewById(R.id.txtMsg);
        final Button goLogin = (Button) findViewById(R.id.goToLogin);

        this.defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

		// The extras bundle and the "mode" value must be present, because they are used without a
		// null check. Every value other than "phone" takes the e-mail branch.
		final String email = extras.getString("email");
		final String mode = extras.getString("mode");
		final String source = extras.getString("source");
        phone =extras.getString("phone");
        if (mode.equals("phone")) {
            edtCode = ((EditText) findViewById(R.id.edtCode));
            edtPass = ((EditText) findViewById(R.id.edtPass));
            edtPass2 = ((EditText) findViewById(R.id.edtPass2));

            edtCode.setVisibility(View.VISIBLE);
            edtPass.setVisibility(View.VISIBLE);
            edtPass2.setVisibility(View.VISIBLE);
            // A non-empty "source" extra only changes the button label. The click behaviour stays
            // the same.
            if(source!=null && source.length()>0){
                goLogin.setText(R.string.btn_continue);
            }
            email_msg.setText(getString(R.string.consumer_prof_auth_code));
            goLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The password mismatch is checked first, so two different passwords show that
                    // error even when they are also too short or the code is empty.
                    if (!edtPass.getText().toString().equals(edtPass2.getText().toString())) {
                        showErrorDialog(R.string.password_repeat_valid_error);
                    }else if(!isValidInput()){
                        showErrorDialog(R.string.authoriz_code_and_pass_valid_error);
                    } else{
                        ConsumerCheck();
                    }

                }
            });
        } else {
            email_msg.setText(getString(R.string.auth_email_begin) + " " + email + " "
                    + getString(R.string.auth_email_end));
            goLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startNewActivityNewTaskSingleTop(Login.class);
                    finish();
                }
            });
        }
	}
    /**
     * Shows a dialog with one OK button, whose listener does nothing beyond the dialog closing.
     * Cancelling is turned off after show, so the dialog cannot be dismissed with back or by
     * touching outside it.
     */
    private void showErrorDialog(int msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
    }
    /**
     * True only when the code is non-empty and both passwords have at least 5 characters. For
     * example, code "1234" with password "abcd" (4 characters) gives false. The single | evaluates
     * both length checks.
     */
    private boolean isValidInput(){
        return !(( TextUtils.isEmpty(edtCode.getText().toString())) ||
                (( (edtPass.getText().length() <5) | (edtPass2.getText().length() <5) ) ));
    }

    /**
     * Sends the phone, code and first password. The outcome arrives later in onData or onError.
     */
    public void ConsumerCheck(){
        JSONBuilder jsonBuilder = new JSONBuilder();
        try {
            jsonBuilder.checkConsumerSMSCode(phone, edtCode.getText().toString(), edtPass.getText().toString(), new WebResponseCallback() {
                @Override
                public void onData(JSONObject data) {

                    try {
                        Log.i("Auth","Response: " + data.toString(4));
                        // The reply's "data" field is compared ignoring case. Any value other than
                        // "true" shows the server's "status_msg" text.
                        if (data.getString("data").equalsIgnoreCase("true")){

                                // Removes the matched country prefix before saving. For example,
                                // "+449876" with a matched "+44" is stored as "9876".
                                defaultSharedPreferences.edit().putString(Authorization.KEY_PHONE, phone.replace(getCountryCodeFromFullPhone(phone), "")).apply();
                                SecurePreferenceUtils.writeToPrefs(Authorization.this, "password", edtPass.getText().toString());

                                startNewActivityNewTaskSingleTop(Login.class);
                                finish();

                        }else{
                            setProgressBarIndeterminateVisibility(false);
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    Authorization.this);
                            builder.setMessage(data.getString("status_msg"));

                            builder.setPositiveButton(R.string.email_phone_used_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.i("Auth","Response: " + error.getMessage());
                    // Only a missing connection produces a dialog. Every other error is just
                    // logged.
                    if (error instanceof NoConnectionError) {// Error in
                        // connection.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                Authorization.this);
                        builder.setMessage(R.string.Network_error);
                        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                        alert.setCancelable(false);
                        alert.setCanceledOnTouchOutside(false);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each array entry is split on commas, and its first part is treated as a code. The first
     * entry where the phone starts with "+" plus that code wins, and that entry's index is saved
     * as the last country code. For example, if entry 3 is "44,..." and the phone is "+449876",
     * this saves "3" and returns "+44". Because the first match wins, a shorter code listed
     * earlier would match before a longer one. With no match nothing is saved.
     */
    private String getCountryCodeFromFullPhone(String p_FullPhone){
        int i = 0;
        String CountryCodeCompare="";
        String[] ListCountryCode = getResources().getStringArray(
                R.array.CountryCodes);
        for (String CountryCode : ListCountryCode) {
            CountryCode=CountryCode.split(",")[0];
            if (p_FullPhone.startsWith("+" + CountryCode)){
                AppPreferences.writeToPrefs(this, AppPreferences.LAST_COUNTRY_CODE, i + "");
                CountryCodeCompare = "+" + CountryCode;
                break;
            } else {
                i++;
                CountryCodeCompare="";
            }

        }
        return CountryCodeCompare;
    }


    /**
     * The Up button returns to the parent activity. All other items fall through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The progress indicator is hidden on both resume and pause, so it never stays visible across
     * lifecycle changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setProgressBarIndeterminateVisibility(false);
    }
}
