/*
 * Shows and edits the signed-in consumer's profile: name, gender, email, phone with country
 * prefix, birthday and a cropped profile photo. onCreate fills the views from the ConsumerInfo
 * held by AppDataStore and wires up dialogs, a date picker fragment and a gallery-then-crop flow.
 * Each edit ends in SaveData, which copies the views into the User singleton and ConsumerInfo and
 * sends a ConsumerData edit request. On a successful response the callback may, once per activity
 * instance, register the phone and open the Authorization screen in phone mode. The last matched
 * country is kept in AppPreferences as a spinner index.
 */
package com.dalravio.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NavUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dalravio.adapters.CountryCodeSpinnerAdaper;
import com.dalravio.authlibrary.models.AppDataStore;
import com.dalravio.authlibrary.models.ConsumerData;
import com.dalravio.authlibrary.models.ConsumerInfo;
import com.dalravio.authlibrary.models.CountryCode;
import com.dalravio.authlibrary.models.networkResponse.GenericResponse;
import com.dalravio.authlibrary.network.RequestCallback;
import com.dalravio.authlibrary.network.requests.NetworkRequester;
import com.dalravio.authlibrary.toolbox.AppPreferences;
import com.dalravio.authlibrary.toolbox.Log;
import com.dalravio.authlibrary.toolbox.Toolbox;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.helpers.ImageHelper;
import com.dalravio.listeners.WebResponseCallback;
import com.dalravio.models.User;
import com.dravalor.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends BaseActivity {

	// My Profile Attributes
	private static ImageView profilePic;
	private static final int REQUEST_CODE_GALLERY = 0x1;

	private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

	private boolean genderClicked = false;
	private boolean dateClicked = false;
	private AlertDialog alert = null;
	private static User user = User.getInstance();
	/**
	 * These views are static and reassigned in each onCreate; SaveData, the dialogs and the date
	 * fragment's callback all read whichever instance set them last.
	 */
	private static TextView name, lastname;
	private static EditText editGender, editEmail, Phone, editName, editSurname, editBirthday;

	private Context context;
	private InputMethodManager imm;
	/**
	 * Holds the picked gallery image and is the path handed to the crop screen; onCreate places it
	 * on external storage when mounted, otherwise in the app's files directory.
	 */
	private File mFileTemp;
	Spinner countrySpinner;

	CountryCodeSpinnerAdaper spinnerAdapter;

	private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	private static final int REQUEST_CODE_CROP = 2;
	private ConsumerInfo consumerInfo;
	/**
	 * PNG bytes of the last cropped photo; while null, SaveData sends no picture and leaves
	 * consumerInfo's picture as it was.
	 */
	byte[] imgBytes;

	String TAG = "DALRAVIO-MyProfile";

	@Override
	public void onCreate(Bundle savedInstances) {
		super.onCreate(savedInstances);
		setContentView(R.layout.activity_myprofile);

		setUpActionBar(true, getString(R.string.my_profile));

		context = this;

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		countrySpinner = (Spinner) findViewById(R.id.countryCodeSpinner);
		spinnerAdapter = new CountryCodeSpinnerAdaper(MyProfile.this, R.layout.country_code_item_view);
		countrySpinner.setAdapter(spinnerAdapter);

		setCountryCodeFromPrefs(countrySpinner);

		name = (TextView) findViewById(R.id.tname);
		lastname = (TextView) findViewById(R.id.tlastname);

		editGender = (EditText) findViewById(R.id.gender);
		editEmail = (EditText) findViewById(R.id.email);
		Phone = (EditText) findViewById(R.id.phone);
		editBirthday = (EditText) findViewById(R.id.birthday);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

		editGender.setTypeface(tf);
		editEmail.setTypeface(tf);

		Phone.setTypeface(tf);
		editBirthday.setTypeface(tf);

		consumerInfo = AppDataStore.INSTANCE.consumerInfoData();

		// Null name and surname become empty strings so the isEmpty checks below and the name
		// dialog's setText calls never see null.
		if (consumerInfo.name() == null)
			consumerInfo.name("");

		if (consumerInfo.surname() == null)
			consumerInfo.surname("");

		// A confirmed phone locks both the prefix spinner and the number field, so SaveData keeps
		// rebuilding the same stored number.
		countrySpinner.setEnabled(!consumerInfo.hasPhoneConfirmed());

		// Selects the spinner position saved in AppPreferences; getCountryCodeFromFullPhone at the
		// phone field overwrites that stored index, but only after this selection has been made.
		setCountryCodeFromPrefs();

		// Empty values get placeholders: a blank name shows "Anonymous" and a blank surname shows
		// a space followed by the consumer id.
		name.setText(consumerInfo.name().isEmpty() ? "Anonymous" : consumerInfo.name());
		lastname.setText(consumerInfo.surname().isEmpty() ? " " + consumerInfo.id() : consumerInfo.surname());
		// Stored codes m or v show as male, f or s as female, anything else as empty; a null
		// gender leaves the field as inflated.
		if (consumerInfo.gender() != null) {
			if (consumerInfo.gender().equalsIgnoreCase("m") || consumerInfo.gender().equalsIgnoreCase("v")) {
				editGender.setText(R.string.male);
			} else if (consumerInfo.gender().equalsIgnoreCase("f") || consumerInfo.gender().equalsIgnoreCase("s")) {
				editGender.setText(R.string.female);
			} else {
				editGender.setText("");
			}
		}

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}

		editEmail.setText(consumerInfo.email());
		editEmail.setEnabled(!consumerInfo.hasEmailConfirmed());

		// Shows only the local number: the matched prefix is removed, so "+34612" with an entry
		// whose first field is 34 leaves "612"; with no match the prefix is empty and the text is
		// unchanged.
		Phone.setText((consumerInfo.phone() != null) ? consumerInfo.phone().replace(getCountryCodeFromFullPhone(consumerInfo.phone()), "") : "");
		Phone.setEnabled(!consumerInfo.hasPhoneConfirmed());

		editBirthday.setText(consumerInfo.birthday());

		// Empty placeholders let SaveData read editName and editSurname before the name dialog has
		// run; the dialog replaces them with fresh views each time it opens.
		editName = new EditText(this);
		editSurname = new EditText(this);

		View nameET = findViewById(R.id.name);
		nameET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editEmail.clearFocus();

				AlertDialog.Builder alert = new AlertDialog.Builder(MyProfile.this);
				alert.setTitle(R.string.consumer_name);

				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);

				editName = new EditText(MyProfile.this);
				editSurname = new EditText(MyProfile.this);

				editName.setText(consumerInfo.name());
				editSurname.setText(consumerInfo.surname());

				editName.setHint(R.string.name_hint);
				editSurname.setHint(R.string.surname_hint);

				layout.addView(editName);
				layout.addView(editSurname);

				alert.setView(layout);
				// The typed text goes into the header TextViews, which SaveData reads alongside
				// editName and editSurname.
				alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						name.setText(editName.getText());
						lastname.setText(editSurname.getText());
						// This passes consumerInfo's values from before the edit; SaveData below then calls
						// applyUserName again with the TextView text just set.
						applyUserName(consumerInfo.name(), consumerInfo.surname());
						SaveData();
					}
				});

				alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				alert.show();
			}
		});

		// SaveData maps the gender back by comparing the field text with these same labels.
		final CharSequence[] items = {getString(R.string.male), getString(R.string.female),
				getString(R.string.unspecified) };

		editGender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alert == null) {
					editEmail.clearFocus();

					imm.hideSoftInputFromWindow(editEmail.getWindowToken(), 0);

					AlertDialog.Builder builder = new AlertDialog.Builder(MyProfile.this);
					builder.setTitle(R.string.msgGender);
					// Choices are matched by label text; the third entry clears the gender both on
					// screen and in consumerInfo before saving.
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {

							if (items[item].equals(getString(R.string.male))) {
								editGender.setText(R.string.male);
								consumerInfo.setGender("m");
								SaveData();
							} else if (items[item].equals(getString(R.string.female))) {
								editGender.setText(R.string.female);
								consumerInfo.setGender("f");
								SaveData();
							} else {
								editGender.setText("");
								consumerInfo.setGender("");
								SaveData();
							}

						}
					});
					alert = builder.create();
					alert.cancel();
					alert.show();
					alert = null;
				}
			}
		});

		// Done or Enter hides the keyboard and clears focus, which fires the focus listener below
		// and so runs SaveData.
		editEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == KeyEvent.KEYCODE_ENTER) {
					imm.hideSoftInputFromWindow(editEmail.getWindowToken(), 0);
					editEmail.clearFocus();
					handled = true;
				}
				return handled;
			}
		});

		// Email is saved on focus loss, so the clearFocus calls in the other click handlers save a
		// pending email edit before their own action.
		editEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					SaveData();
				} 
			}
		});

		// SelectDateFragment reaches this activity through getActivity and calls populateSetDate
		// and SaveData on it when a date is chosen.
		editBirthday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DialogFragment newFragment = new SelectDateFragment();
				if (dateClicked == false) {
					editEmail.clearFocus();
					newFragment.show(getSupportFragmentManager(), "DatePicker");
				}
			}
		});

		ImageButton btnQR = (ImageButton) findViewById(R.id.QRcode);
		btnQR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editEmail.clearFocus();
				Intent myIntent = new Intent(getApplicationContext(), MyQR.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myIntent);
			}
		});

		profilePic = (ImageView) findViewById(R.id.profilepic);

		// With no stored picture the bundled default is shown; otherwise Toolbox.getImage turns
		// the stored value into a bitmap that is scaled down, and both paths use the same
		// rounded-corner helper.
		if (consumerInfo.picture() == null) {
			Bitmap imgDef = BitmapFactory.decodeResource(getResources(), R.drawable.profile_pic);
			profilePic.setImageBitmap(ImageHelper.getRoundedCornerBitmap(imgDef, 360));
		} else {
			profilePic.setImageBitmap(ImageHelper.getRoundedCornerBitmap(
					ImageHelper.scaleDownBitmap(Toolbox.getImage(consumerInfo.picture()), 100, context), 360));
		}

		// Starts the photo flow: the gallery result arrives in onActivityResult under
		// REQUEST_CODE_GALLERY, which opens the crop screen, whose result returns under
		// REQUEST_CODE_CROP.
		profilePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editEmail.clearFocus();
				imm.hideSoftInputFromWindow(editEmail.getWindowToken(), 0);

				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);

				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
			}
		});
	}

	/**
	 * Reads the stored index as a string and selects that spinner position; a missing or
	 * non-numeric value is caught and only logged, leaving the selection unchanged.
	 */
	private void setCountryCodeFromPrefs() {
		String prevCode = AppPreferences.getPrefs(MyProfile.this, AppPreferences.LAST_COUNTRY_CODE);

		try {
			countrySpinner.setSelection(Integer.parseInt(prevCode));
		} catch (Exception e) {
			Log.d("Login Exc:", "" + e);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The focus listener saves email only on focus loss, so a pending email edit is
				// saved here before navigating up.
				if (editEmail.hasFocus()) {
					SaveData();
				}
				NavUtils.navigateUpFromSameTask(this);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		editEmail.clearFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

			// Copies the picked content into mFileTemp so the crop screen works on a plain file
			// path; a cancelled pick leaves data null, and the resulting exception is caught and
			// logged without starting the crop.
			case REQUEST_CODE_GALLERY: {

				try {
					InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(
							mFileTemp);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();

					startCropImage();

				} catch (Exception e) {

					android.util.Log.e("galleryError",
							"Error while creating temp file", e);
				}

				break;
			}
			// Only RESULT_OK with an IMAGE_PATH extra is handled; the image is then read from
			// mFileTemp, the path given to the crop screen in startCropImage.
			case REQUEST_CODE_CROP: {

				if (resultCode == RESULT_OK) {

					final String path = data
							.getStringExtra(CropImage.IMAGE_PATH);
					if (path == null) {
						return;
					}

					Bitmap selectedImage = BitmapFactory.decodeFile(mFileTemp.getPath());

					profilePic.setImageBitmap(ImageHelper.getRoundedCornerBitmap(
							ImageHelper.scaleDownBitmap(selectedImage, 100, context), 360));

					// The scaled bitmap is kept as PNG bytes in imgBytes and on the User; SaveData
					// Base64-encodes imgBytes into the request and into consumerInfo.
					imgBytes = getBytes(ImageHelper.scaleDownBitmap(selectedImage, 100, context));
					user.setPicture(imgBytes);
					if (user.getPicture() != null) {
						applyUserImage(getImage(user.getPicture()));
					}

					SaveData();
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so callers
	 * close both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);

		}
	}

	private void startCropImage() {

		// Passes mFileTemp's path with a 1:1 aspect ratio, so the crop is square; the result comes
		// back under REQUEST_CODE_CROP.
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
		intent.putExtra(CropImage.SCALE, true);

		intent.putExtra(CropImage.ASPECT_X, 1);
		intent.putExtra(CropImage.ASPECT_Y, 1);

		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	@SuppressLint("ValidFragment")
	public static class SelectDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		/**
		 * Starts at 1 and is incremented on each onDateSet; only even values save, so the first
		 * call (2) saves, the second (3) is skipped and the third (4) saves.
		 */
		int timesCalled = 1;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The picker opens on 1 January 1990 (month 0 is January in Calendar and
			// DatePickerDialog) whatever birthday is stored.
			int year = 1990;
			int month = 0;
			int day = 1;

			ConsumerInfo consumerInfo = ((MyProfile) getActivity()).consumerInfo;
			if (consumerInfo.birthday() != null && (consumerInfo.birthday().equalsIgnoreCase("") == true)) {
				year = 1990;
				month = 0;
				day = 1;
			}

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			Calendar c = Calendar.getInstance();
			c.set(year, month, day);

			timesCalled++;

			// Only every second callback is handled
			if (timesCalled % 2 == 0) {
				((MyProfile) getActivity()).populateSetDate(year, month + 1, day);
				((MyProfile) getActivity()).SaveData();
			}
		}
	}

	/**
	 * Receives a one-based month from onDateSet and writes year-month-day without zero padding,
	 * e.g. 1990, 3, 5 gives "1990-3-5"; the same numbers go to the User singleton.
	 */
	public void populateSetDate(int year, int month, int day) {
		editBirthday.setText(year + "-" + month + "-" + day);
		user.setDay(day);
		user.setMonth(month);
		user.setYear(year);
	}

	/**
	 * Copies the fields from the views into the User singleton and consumerInfo, stores
	 * consumerInfo back in AppDataStore and sends the edit request, whose reply goes to
	 * SimpleResponseCallback.
	 */
	public void SaveData() {
		user.setName(name.getText().toString());
		user.setSurname(lastname.getText().toString());

		// The gender label is mapped back to m, f or empty only when the User already holds a
		// non-null gender.
		if (user.getGender() != null) {
			if (editGender.getText().toString().equalsIgnoreCase(getString(R.string.male))) {
				user.setGender("m");
			} else if (editGender.getText().toString().equalsIgnoreCase(getString(R.string.female))) {
				user.setGender("f");
			} else {
				user.setGender("");
			}
		}

		user.setEmail(editEmail.getText().toString());
		user.setBirthday(editBirthday.getText().toString());

		applyUserName(name.getText().toString(), lastname.getText().toString());

		ConsumerData data = new ConsumerData();

		// editName and editSurname start empty from onCreate, so until the name dialog has been
		// confirmed, name and surname are left out of the request and consumerInfo keeps its values.
		if (editName.getText().length() > 0) {
			data.name(editName.getText().toString().trim());
			consumerInfo.name(editName.getText().toString().trim());
		}

		if (editSurname.getText().length() > 0) {
			data.surname(editSurname.getText().toString().trim());
			consumerInfo.surname(editSurname.getText().toString().trim());
		}

		data.email(editEmail.getText().toString().trim());
		// The phone is the selected spinner prefix followed by the typed number with any known
		// leading prefix removed; the same value is stored into consumerInfo below.
		data.phone(getSelectedCountryCode().prefix() + Phone.getText().toString().replace(getCountryCodeFromFullPhone(Phone.getText().toString()), ""));
		data.gender(editGender.getText().toString());
		data.birthday(editBirthday.getText().toString());
		data.consumerId(consumerInfo.id());

		// Without a newly cropped photo, no picture is set on the request and consumerInfo keeps
		// its previous one.
		if (imgBytes != null) {
			String p = getBase64ProfileImg("", imgBytes);
			data.picture(p);
			consumerInfo.setPicture(p);
		}

		consumerInfo.birthday(editBirthday.getText().toString());
		consumerInfo.email(editEmail.getText().toString().trim());
		consumerInfo.phone(getSelectedCountryCode().prefix() + Phone.getText().toString().replace(getCountryCodeFromFullPhone(Phone.getText().toString()), ""));

		AppDataStore.INSTANCE.consumerInfoData(consumerInfo);

		// Hands the request to NetworkRequester with a new SimpleResponseCallback as the result
		// handler.
		new NetworkRequester().doEditConsumerData(data, true, "", new SimpleResponseCallback());
	}

	/**
	 * Acts only on a non-error response: hides the loading state, reselects the spinner from the
	 * index just written by getCountryCodeFromFullPhone, may trigger phone registration and passes
	 * the dialog's name and surname to AppDataStore.updateUser.
	 */
	private class SimpleResponseCallback implements RequestCallback<GenericResponse> {
		@Override
		public void onRequestDone(GenericResponse response) {
			android.util.Log.d("MyProfile", "Profile Update Request done: " + response);
			if(!response.isError()){
				showLoading(false);

				if(!response.isError()){
					setCountryCodeFromPrefs();
					// Registration runs only for an unconfirmed phone with more than three
					// characters typed; the flag is set first so later saves in this activity
					// instance skip it.
					if(!bTriedRegisterPhone && Phone.getText().length()>3 && !consumerInfo.hasPhoneConfirmed()){
						bTriedRegisterPhone = true;
						ConsumerRegister();
					}
					AppDataStore.INSTANCE.updateUser(
							editName.getText().toString(),
							editSurname.getText().toString());
				}
			}
		}
	}

	// Set once phone registration has been attempted
	boolean bTriedRegisterPhone = false;

	/**
	 * Opens Authorization in phone mode with the profile as source, passing the selected prefix
	 * plus the typed text; SINGLE_TOP reuses an instance already on top.
	 */
	private void startPhoneRegistration() {
		Intent myIntent = new Intent(getApplicationContext(), Authorization.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle extras = new Bundle();
		extras.putString("email", "");
		extras.putString("mode", "phone");
		extras.putString("source", "profile");
		extras.putString("phone", getSelectedCountryCode().prefix() + Phone.getText().toString());
		myIntent.putExtras(extras);
		startActivity(myIntent);
	}

	/**
	 * Returns the adapter's CountryCode at the spinner's current position.
	 */
	private CountryCode getSelectedCountryCode() {
		int position = countrySpinner.getSelectedItemPosition();
		return spinnerAdapter.getItem(position);
	}

	/**
	 * Returns "+" plus the first field of the first CountryCodes entry the phone starts with and,
	 * as a side effect, stores that entry's index in AppPreferences; entries are tried in array
	 * order, so the earliest match wins, and null, empty or unmatched input gives an empty string.
	 */
	private String getCountryCodeFromFullPhone(String phone) {
		if(phone==null || phone.length()==0) return "";
		final String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);
		String result = "";
		int idx = 0;
		for (String countryEntry : countryCodes) {

			// The first field of each entry is the dialing prefix
			String[] entryAttr = countryEntry.split(",");

			String countryCode = "+" + entryAttr[0];

			if (phone.startsWith(countryCode)) {
				AppPreferences.writeToPrefs(MyProfile.this, AppPreferences.LAST_COUNTRY_CODE, "" + idx);
				return "+"+entryAttr[0];
			}
			idx++;
		}
		return result;
	}

	/**
	 * Encodes bBytes when given; otherwise reads the whole named file and encodes it, returning
	 * null if the file cannot be opened. Base64.DEFAULT splits the output into lines.
	 */
	private String getBase64ProfileImg(String fileName, byte[] bBytes) {
		String encoded = "";
		if(bBytes!=null){
			encoded =  Base64.encodeToString(bBytes, Base64.DEFAULT);
		}else {
			InputStream inputStream = null;

			try {
				inputStream = new FileInputStream(fileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}

			byte[] buffer = new byte[8192];
			int bytesRead;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			try {
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					output.write(buffer, 0, bytesRead);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			byte[] bytes = output.toByteArray();

			encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
		}

		return encoded;
	}

	/**
	 * Saves on each destroy, so the last view state is sent whether the activity is left by back,
	 * up navigation or a configuration change.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SaveData();
	}

	/**
	 * Compresses to PNG, where the quality argument 0 has no effect because PNG is lossless.
	 */
	public static byte[] getBytes(Bitmap bitmap) {

		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
		return stream.toByteArray();
	}

	// convert from byte array to bitmap
	public static Bitmap getImage(byte[] image) {
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	/**
	 * Sends the full phone number and the device language code through JSONBuilder; a response
	 * whose data field is the string true opens Authorization via startPhoneRegistration, and
	 * request errors are only logged.
	 */
	public void ConsumerRegister() {
		JSONBuilder jsonBuilder = new JSONBuilder();
		try {
			jsonBuilder.registerConsumer("", getSelectedCountryCode().prefix() + Phone.getText().toString(),
					Locale.getDefault().getLanguage(), new WebResponseCallback() {
						@Override
						public void onData(JSONObject data) {
							try {
								android.util.Log.i(TAG, "Response: " + data.toString(4));

								if (data.getString("data").equalsIgnoreCase("true")) {
									startPhoneRegistration();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(VolleyError error) {
							android.util.Log.i(TAG, "Response: " + error.getMessage());
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
