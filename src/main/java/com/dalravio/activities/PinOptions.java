/*
 * Reads in onCreate whether the passcode is on, labels the toggle to match and enables change only
 * when it is on. Both buttons open Pin. The toggle passes "turn_off" when the passcode is on and
 * no extra when it is off, which makes Pin set a new passcode, and change passes "change". When
 * the screen resumes after Pin has added or removed "pin", onResume notices the difference and
 * rebuilds the screen.
 */
package com.dalravio.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dravalor.R;

/**
 * Lets the user turn the passcode on or off, or change it. The passcode counts as on only when a
 * "pin" key exists in DalravioPrefs.
 */
public class PinOptions extends BaseActivity {

	public static final String MyPREFERENCES = "DalravioPrefs";
	private SharedPreferences dalravioPref;
	/**
	 * A snapshot taken in onCreate that drives the toggle label, the extra sent to Pin and whether
	 * change is enabled.
	 */
	boolean isPasscodeOn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_options);
		setUpActionBar(true, getString(R.string.passcode));
		dalravioPref = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		Button turnOn = (Button) findViewById(R.id.turnOn);
		// onResume recreates the screen when the state has changed since it was read here.
		if (dalravioPref.contains("pin")) {
			isPasscodeOn = true;
			turnOn.setText(getString(R.string.turn_passcode_off));
		}
		else {
			isPasscodeOn = false;
			turnOn.setText(getString(R.string.turn_passcode_on));
		}
		turnOn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent passcodeItent = new Intent(getApplicationContext(), Pin.class);
				passcodeItent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// With no extra, Pin's getExtras() is null, so it runs in set mode.
				if (isPasscodeOn) {
					passcodeItent.putExtra("pin", "turn_off");
				}
				startActivity(passcodeItent);

			}
		});

		Button changePasscode = (Button) findViewById(R.id.changePasscode);
		if (!isPasscodeOn) {
			changePasscode.setEnabled(false);
			changePasscode.setBackgroundResource(R.drawable.greyed_out_button_bg_selecotr);
		}
		else {
			changePasscode.setEnabled(true);
			changePasscode.setBackgroundResource(R.drawable.login_button_bg_selector);
		}
		changePasscode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent passcodeItent = new Intent(getApplicationContext(), Pin.class);
				passcodeItent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				passcodeItent.putExtra("pin", "change");
				startActivity(passcodeItent);

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// For example, if onCreate saw no "pin" and Pin has since stored one, true != false
		// triggers recreate(), and the new onCreate relabels the toggle as off and enables change.
		if (dalravioPref.contains("pin") != isPasscodeOn) {
			recreate();
		}
	}

}
