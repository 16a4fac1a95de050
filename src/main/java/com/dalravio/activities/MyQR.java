/*
 * Shows a QR code fetched from the server for one minute, then hides it and offers a button that
 * fetches a new one. onCreate and the button both call DemandQR, which sends the request through
 * JSONBuilder.demandQR. Its onData either logs the user out or pulls "qr_code" from the reply and
 * passes it to generateQR, which draws a bitmap sized to the screen. The progress bar shows while
 * a request is pending, and the button comes back on timeout or on a no-connection error. The
 * shared Handler holds the hide timers, and onDestroy clears it.
 */
package com.dalravio.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.controllers.QRCodeEncoder;
import com.dalravio.controllers.SessionManagment;
import com.dalravio.listeners.WebResponseCallback;
import com.dravalor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQR extends BaseActivity {

	private static final String TAG = "DALRAVIO-MyQR";
	private SessionManagment session;
	private ProgressBar progressBar;
	private Button QRButton;
	private ImageView QRImage;
	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, which is the
	 * main thread, so its runnables may touch the views.
	 */
	private final Handler handler = new Handler();

	public void onCreate(Bundle savedInstances) {

		super.onCreate(savedInstances);
		setContentView(R.layout.activity_myqr);

		setUpActionBar(true, getString(R.string.qrcode));
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		session = new SessionManagment(this);

		QRButton = (Button) findViewById(R.id.button1);
		QRImage = (ImageView) findViewById(R.id.imageView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The bar shows and the button stays hidden until the first reply arrives or the first
		// timer fires.
		progressBar.setVisibility(View.VISIBLE);
		QRButton.setVisibility(View.GONE);
		DemandQR();

		QRButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DemandQR();
				QRButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// Hide the code after a minute and offer a new one; an earlier code's timer is
				// dropped so that it cannot hide this one early.
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(new Runnable() {

					public void run() {
						QRImage.setVisibility(View.GONE);
						QRButton.setVisibility(View.VISIBLE);
					}
				}, 60000);
			}
		});

		// This timer hides the first code. Each button press replaces it with its own 60000 ms
		// timer.
		handler.postDelayed(new Runnable() {

			public void run() {

				if (QRImage != null && QRButton != null) { // if
															// you
															// are
															// on
															// this
															// screen
					QRImage.setVisibility(View.GONE);
					QRButton.setVisibility(View.VISIBLE);
					// Unlike the button's timer, this one also hides the progress bar, so a
					// request still unanswered after 60000 ms no longer shows as loading.
					progressBar.setVisibility(View.GONE);
				}
			}
		}, 60000);

		Button btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MyQR.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every pending hide runnable so that none runs against the views of a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
	}

	public void generateQR(String qrInputText) {

		int smallerDimension;
		// Get screen width in pixels
		DisplayMetrics display = getResources().getDisplayMetrics();
		int width = display.widthPixels;
		int height = display.heightPixels;
		if (width < height)
			smallerDimension = width;
		else
			smallerDimension = height;

		// Encode with a QR Code image
		smallerDimension = smallerDimension * 3 / 4;
		QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrInputText, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);
		try {
			Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
			QRImage.setImageBitmap(bitmap);
			QRImage.setVisibility(View.VISIBLE);
		}
		catch (WriterException e) {
			e.printStackTrace();
		}
	}

	public void DemandQR() {

		JSONBuilder jsonBuilder = new JSONBuilder();
		String work = "generate_security_code";
		String operation = "demand_consumer";

		try {
			jsonBuilder.demandQR(operation, work, new WebResponseCallback() {

				@Override
				public void onData(JSONObject data) {

					try {
						// toString(4) pretty-prints with an indent of 4 and can itself throw the
						// JSONException caught below.
						Log.i(TAG, "Response: " + data.toString(4));
						// "data" is read as a string and holds either "false", compared ignoring
						// case, or a JSON object in text form that is parsed again on the next
						// branch.
						if (data.getString("data").equalsIgnoreCase("false")) {
							// No code is drawn on this path, and the progress bar is left as it
							// is.
							session.logoutUser("logout");
						}
						else {
							JSONObject jsondata = new JSONObject(data.getString("data"));
							progressBar.setVisibility(View.GONE);
							MyQR.this.generateQR(jsondata.getString("qr_code"));
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(VolleyError error) {
					Log.i(TAG, "Response: " + error.getMessage());
					// Only a NoConnectionError shows the dialog and brings back the button; any
					// other error is only logged. The isFinishing check avoids showing a dialog
					// for an activity that is closing.
					if (error instanceof NoConnectionError && !isFinishing()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(MyQR.this);
						builder.setMessage(R.string.Network_error);
						// The listener is empty because a dialog button dismisses the dialog on
						// its own.
						builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						final AlertDialog alert = builder.create();
						alert.show();
						// The dialog takes these settings after show() as well, so it closes only
						// through OK.
						alert.setCancelable(false);
						alert.setCanceledOnTouchOutside(false);
						progressBar.setVisibility(View.GONE);
						// The button comes back so the user can retry the request.
						QRButton.setVisibility(View.VISIBLE);
					}

				}
			});
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
