/*
 * Stand-in for Google Analytics' Tracker (a tracking service that is not served): it keeps its
 * tracking id and sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {

  private final String trackingId;

  Tracker(String trackingId) {
    this.trackingId = trackingId;
  }
}
