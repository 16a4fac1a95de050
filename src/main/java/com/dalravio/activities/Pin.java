/*
 * A four-box passcode screen that runs in one of four modes, chosen by the "pin" extra. "login"
 * checks the entry against the stored pin and counts failures. "turn_off" checks the pin and
 * removes it. "change" checks the old pin and then moves to setting a new one. Without extras, or
 * with any other value, it sets a new pin, which must be entered twice. Each box's TextWatcher
 * stores its digit in passcode, or in passcode_re_enter on the second pass, and moves focus to the
 * next box. The fourth box's watcher judges the whole entry. Touching a box or pressing delete
 * clears digits. The pin, "isPin" and "retries" live in DalravioPrefs.
 */
package com.dalravio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravio.controllers.SessionManagment;
import com.dalravio.custom_widget.ZanyEditText;
import com.dalravio.models.User;
import com.dravalor.R;

public class Pin extends Activity {

	private ZanyEditText pinET1, pinET2, pinET3, pinET4;
	/**
	 * Each slot holds the one-character digit of the matching box, or null after that box was
	 * touched. passcode is the first pass and passcode_re_enter the confirming pass.
	 */
	private String[] passcode, passcode_re_enter;
	/**
	 * Chooses which array the touch and text listeners write into. It is true only between the
	 * first and second pass of setting a pin.
	 */
	private boolean re_enter = false;
	private TextView passcodeTV;
	private boolean isLogin = false;
	private boolean isTurnOff = false;
	private boolean isChange = false;
	/**
	 * Set once the old pin is verified in change mode. From then on, full entries go to the
	 * set-new branch and the prompts change to the new-passcode texts.
	 */
	private boolean isNewPassword = false;
	private int retries = 0;
	private TextView triesLeft;
	public static final String MyPREFERENCES = "DalravioPrefs";
	private SharedPreferences dalravioPref;
	private User user = User.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin);
		dalravioPref = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		retries = dalravioPref.getInt("retries", 0);
		triesLeft = (TextView) findViewById(R.id.triest_left);

		if (getIntent().getExtras() != null) {
			// The mode value is compared ignoring case, and a value matching none of the three
			// leaves every flag false, which selects set mode.
			if (getIntent().getExtras().getString("pin").equalsIgnoreCase("login")) {
				isLogin = true;
			}
			else if (getIntent().getExtras().getString("pin").equalsIgnoreCase("turn_off")) {
				isTurnOff = true;
			}
			else if (getIntent().getExtras().getString("pin").equalsIgnoreCase("change")) {
				isChange = true;
			}
		}
		passcode = new String[4];
		passcode_re_enter = new String[4];
		re_enter = false;
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		passcodeTV = (TextView) findViewById(R.id.passcodeTV);
		if (isChange) {
			passcodeTV.setText(getString(R.string.enter_your_old_passcode));
		}
		else {
			passcodeTV.setText(getString(R.string.enter_your_passcode));
		}
		
		pinET1 = (ZanyEditText) findViewById(R.id.pin1);
		pinET2 = (ZanyEditText) findViewById(R.id.pin2);
		pinET3 = (ZanyEditText) findViewById(R.id.pin3);
		pinET4 = (ZanyEditText) findViewById(R.id.pin4);
		// Each box gets its own transformation, so typed digits render as dots while getText()
		// still returns the real digit.
		pinET1.setTransformationMethod(new HiddenPassTransformationMethod());
		pinET2.setTransformationMethod(new HiddenPassTransformationMethod());
		pinET3.setTransformationMethod(new HiddenPassTransformationMethod());
		pinET4.setTransformationMethod(new HiddenPassTransformationMethod());
		pinET1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching a box empties it and nulls its slot, so the completeness check in the
				// fourth watcher fails until that digit is typed again. Returning false leaves the
				// touch unconsumed, so the box still takes focus.
				pinET1.setText("");
				if (!re_enter)
					passcode[0] = null;
				else
					passcode_re_enter[0] = null;
				return false;
			}
		});

		pinET2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pinET2.setText("");
				if (!re_enter)
					passcode[1] = null;
				else
					passcode_re_enter[1] = null;
				return false;
			}
		});
		pinET3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pinET3.setText("");
				if (!re_enter)
					passcode[2] = null;
				else
					passcode_re_enter[2] = null;
				return false;
			}
		});
		pinET4.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pinET4.setText("");
				if (!re_enter)
					passcode[3] = null;
				else
					passcode_re_enter[3] = null;
				return false;
			}
		});

		pinET1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The length check ignores the change fired by setText(""), which has length 0.
				// The next box is emptied so the next key press fills it, but the next box's slot
				// keeps its old value until a new digit arrives.
				if (pinET1.length() == 1) {
					pinET2.requestFocus();
					pinET2.setText("");
					if (!re_enter)
						passcode[0] = pinET1.getText().toString();
					else
						passcode_re_enter[0] = pinET1.getText().toString();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		pinET2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (pinET2.length() == 1) {
					pinET3.requestFocus();
					pinET3.setText("");
					if (!re_enter)
						passcode[1] = pinET2.getText().toString();
					else
						passcode_re_enter[1] = pinET2.getText().toString();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		pinET3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (pinET3.length() == 1) {
					pinET4.requestFocus();
					pinET4.setText("");
					if (!re_enter)
						passcode[2] = pinET3.getText().toString();
					else
						passcode_re_enter[2] = pinET3.getText().toString();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		pinET4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (pinET4.length() == 1) {
					if (!re_enter)
						passcode[3] = pinET4.getText().toString();
					else
						passcode_re_enter[3] = pinET4.getText().toString();
					// Completeness is judged from passcode alone, even on the re-enter pass, where
					// passcode is already full from the first pass.
					if (passcode[0] != null && passcode[1] != null && passcode[2] != null && passcode[3] != null) {
						if (isLogin) {
							String pin = dalravioPref.getString("pin", "");
							// For example, digits 1, 2, 3 and 4 give "1234", which is compared
							// with the stored "pin".
							String entered_pin = passcode[0] + passcode[1] + passcode[2] + passcode[3];
							if (pin.equalsIgnoreCase(entered_pin)) {
								// A right login removes the failure counter from the preferences.
								dalravioPref.edit().remove("retries").commit();
								Intent myIntent = new Intent(SplashScreen.getContext(), Main.class);
								myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(myIntent);
								finish();
							}
							else {
								retries++;
								dalravioPref.edit().putInt("retries", retries).commit();
								triesLeft.setVisibility(View.VISIBLE);
								// retries counts wrong logins since the last right one, kept in
								// DalravioPrefs so that reopening the screen does not reset it. The
								// third failure shows 6 - 3 = 3 tries left, and the sixth logs the
								// user out.
								triesLeft.setText(getString(R.string.tries_left) + (6 - retries));
								if (retries < 6) {
									Toast toast = Toast.makeText(getBaseContext(), getString(R.string.wrong_passcode),
											Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.TOP, 0, 0);
									toast.show();
									clearPin();
								}
								else {
									SessionManagment session = new SessionManagment(getBaseContext());
									session.logoutUser("logout");
								}
							}
						}
						else if (isTurnOff) {
							String pin = dalravioPref.getString("pin", "");
							String entered_pin = passcode[0] + passcode[1] + passcode[2] + passcode[3];
							if (pin.equalsIgnoreCase(entered_pin)) {
								SharedPreferences.Editor prefsEditor = dalravioPref.edit();
								// Only "pin" is removed, and PinOptions treats the passcode as off
								// exactly when that key is absent.
								prefsEditor.remove("pin");
								prefsEditor.commit();
								Intent passcodeIntent = new Intent(getApplicationContext(), PinOptions.class);
								passcodeIntent
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(passcodeIntent);
								finish();
							}
							else {
								Toast toast = Toast.makeText(getBaseContext(), getString(R.string.wrong_passcode),
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP, 0, 0);
								toast.show();
								clearPin();
							}
						}
						else if (isChange && !isNewPassword) {
							String pin = dalravioPref.getString("pin", "");
							String entered_pin = passcode[0] + passcode[1] + passcode[2] + passcode[3];
							if (pin.equalsIgnoreCase(entered_pin)) {
								// The old pin stays until the set-new branch below stores the new
								// one, which isNewPassword routes the next entries to.
								isNewPassword = true;
								passcodeTV.setText(getString(R.string.enter_your_new_passcode));
								clearPin();
							}
							else {
								Toast toast = Toast.makeText(getBaseContext(), getString(R.string.wrong_passcode),
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP, 0, 0);
								toast.show();
								clearPin();
							}
						}
						else {
							// The first pass is complete, so passcode keeps its digits for the
							// comparison and the boxes are emptied for the confirming pass.
							if (!re_enter) {
								re_enter = true;
								if (isNewPassword)
									passcodeTV.setText(getString(R.string.reenter_your_new_passcode));
								else
									passcodeTV.setText(getString(R.string.re_enter_your_passcode));
								clearPin();
							}
							else if (re_enter) {
								// re_enter is reset before comparing, so on a mismatch the user
								// starts again from the first pass.
								re_enter = false;
								passcodeTV.setText(getString(R.string.enter_your_passcode));
								// A null slot in passcode_re_enter makes equalsIgnoreCase return
								// false and counts as a mismatch. For example, 1234 against 1243
								// fails at the third slot.
								if (passcode[0].equalsIgnoreCase(passcode_re_enter[0])
										&& passcode[1].equalsIgnoreCase(passcode_re_enter[1])
										&& passcode[2].equalsIgnoreCase(passcode_re_enter[2])
										&& passcode[3].equalsIgnoreCase(passcode_re_enter[3])) {

									SharedPreferences.Editor prefsEditor = dalravioPref.edit();
									// commit() writes synchronously, so "pin" is stored before
									// PinOptions checks for it.
									prefsEditor.putString("pin", passcode[0] + passcode[1] + passcode[2]
											+ passcode[3]);
									prefsEditor.putBoolean("isPin", true);
									prefsEditor.commit();
									Intent passcodeIntent = new Intent(getApplicationContext(), PinOptions.class);
									passcodeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(passcodeIntent);
									finish();
									// The toast still appears after finish(), because a Toast is
									// not drawn in the activity's window.
									Toast toast = Toast.makeText(getBaseContext(), getString(R.string.passcode_set),
											Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
								else {
									// clearPin empties only the boxes, and the slots keep their
									// old values until new digits overwrite them.
									clearPin();
									Toast toast = Toast.makeText(getBaseContext(),
											getString(R.string.passcode_not_match), Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.TOP, 0, 0);
									toast.show();
								}
							}
						}
					}
					else {
						// A slot is still null because a box was touched and not refilled, so
						// entry restarts at the first box. The other slots keep their values.
						pinET1.requestFocus();
						pinET1.setText("");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// On a delete key press in a box, focus goes back one box and that box is emptied. Its
		// slot is left unchanged. Returning false lets the box handle the key as well.
		pinET2.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					pinET1.requestFocus();
					pinET1.setText("");
				}
				return false;
			}
		});
		pinET3.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					pinET2.requestFocus();
					pinET2.setText("");
				}
				return false;
			}
		});
		pinET4.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					pinET3.requestFocus();
					pinET3.setText("");
				}
				return false;
			}
		});
	}

	/**
	 * Empties the boxes and focuses the first. It does not touch the slot arrays, re_enter or
	 * isNewPassword, which the callers set. Each setText("") fires that box's watcher with length
	 * 0, which the watcher ignores.
	 */
	public void clearPin() {
		pinET1.setText("");
		pinET2.setText("");
		pinET3.setText("");
		pinET4.setText("");
		pinET1.requestFocus();
	}

	private class HiddenPassTransformationMethod implements TransformationMethod {

		/**
		 * This single character is returned for every position of the masked text.
		 */
		private char DOT = 0x2022;

		public CharSequence getTransformation(final CharSequence charSequence, View view) {
			// Wraps the real text instead of copying it, so the mask follows every edit.
			return new PassCharSequence(charSequence);
		}

		public void onFocusChanged(View view, CharSequence charSequence, boolean b, int i, Rect rect) {
		}

		private class PassCharSequence implements CharSequence {

			private final CharSequence charSequence;

			public PassCharSequence(CharSequence charSequence) {
				this.charSequence = charSequence;
			}

			public char charAt(int i) {
				return DOT;
			}

			public int length() {
				// The real length is reported, so one dot is drawn per typed character.
				return charSequence.length();
			}

			/**
			 * Substrings are masked too, so any piece the view takes for layout stays hidden.
			 */
			public CharSequence subSequence(int i, int i1) {
				return new PassCharSequence(charSequence.subSequence(i, i1));
			}
		}
	}

}
