/*
 * Stand-in for Google Analytics (a tracking service that is not served): it counts the activities
 * reported as started and sends nothing.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

  private static GoogleAnalytics instance;
  private int startedActivities;

  public static GoogleAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new GoogleAnalytics();
    }
    return instance;
  }

  public Tracker newTracker(String trackingId) {
    return new Tracker(trackingId);
  }

  public void reportActivityStart(Activity activity) {
    startedActivities++;
  }

  public void reportActivityStop(Activity activity) {
    startedActivities--;
  }
}
