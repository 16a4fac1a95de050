/*
 * Runs the splash screen: it starts Crashlytics and Answers through Fabric, copies any stored pin
 * into the User singleton, and after a delay opens Login and finishes itself. The preferences and
 * context are kept in static fields, so the static launch method can later route to Pin or Main
 * without an instance. onDestroy clears all delayed tasks still pending on the handler.
 */
package com.dalravio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.dalravio.models.User;
import com.dravalor.R;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.HashSet;

public class SplashScreen extends Activity {
	/**
	 * Delay before Login opens. It is shorter than PROGRESS_BAR_START, so the spinner task runs
	 * only if the activity has not been destroyed by then.
	 */
	private static int SPLASH_TIME_OUT = 2000;
	private static int PROGRESS_BAR_START = 3000;
	public static final String MyPREFERENCES = "DalravioPrefs";
	private static Context context;
	private static SharedPreferences dalravioPref;
	private User user = User.getInstance();
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash_screen);
		context = SplashScreen.this;

		// Set up Crashlytics
		HashSet<Kit> kitHashSet = new HashSet<>();
		kitHashSet.add(new Crashlytics());
		kitHashSet.add(new Answers());

		Fabric.with(this, kitHashSet.toArray(new Kit[kitHashSet.size()]));

		dalravioPref = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

		// The pin is copied only when stored, so the empty default of getString is not reached
		// here.
		if (dalravioPref.contains("pin")) {
			if (user != null) {
				user.setPasscode(dalravioPref.getString("pin", ""));
			}
		}


		final ProgressBar loadingCircle = (ProgressBar) findViewById(R.id.progressBar);
		handler.postDelayed(new Runnable() {
			public void run() {
				loadingCircle.setVisibility(View.VISIBLE);
			}

		}, PROGRESS_BAR_START);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Uses the static context, so it starts from whichever SplashScreen last ran
				// onCreate.
				Intent myIntent = new Intent(SplashScreen.getContext(), Login.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				SplashScreen.getContext().startActivity(myIntent);
				((Activity) SplashScreen.getContext()).finish();
			}
		}, SPLASH_TIME_OUT);


	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen recreated within the delay has posted its own; these must not start Login again.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Relies on dalravioPref and context set in onCreate, and context must be an Activity. With a
	 * stored pin it opens Pin in "login" mode, otherwise Main.
	 */
	public static void launch() {
		if (dalravioPref.contains("pin")) {
			Intent myIntent = new Intent(getContext(), Pin.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			myIntent.putExtra("pin", "login");
			getContext().startActivity(myIntent);
			((Activity) getContext()).finish();

		} else {
			Intent myIntent = new Intent(getContext(), Main.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			getContext().startActivity(myIntent);
			((Activity) getContext()).finish();
		}
	}


	public static Context getContext() {
		return context;
	}

	/**
	 * Decodes the whole array. A null array throws, and data BitmapFactory cannot decode gives
	 * null.
	 */
	public static Bitmap getImage(byte[] image) {
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}


}
