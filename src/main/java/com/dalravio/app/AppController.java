package com.dalravio.app;

import android.app.Application;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dalravio.authlibrary.network.setup.NetworkHelper;
import com.dalravio.authlibrary.toolbox.NFCQRHandler;

import java.util.HashMap;

/**
 * Starts the library (initializer, preferences, request queue) before any screen runs.
 */
public class AppController extends Application {

	private static final String PROPERTY_ID = "YOUR_TRACKING_ID";

	public enum TrackerName {
		APP_TRACKER
	}

	private static AppController mInstance;
	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		NFCQRHandler.getInstance().init(this, false);
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public ImageLoader getImageLoader() {
		return NetworkHelper.INSTANCE.getImageLoader();
	}

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
