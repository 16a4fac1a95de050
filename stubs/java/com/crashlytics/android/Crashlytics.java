/*
 * Stand-in for Crashlytics (a crash-reporting service that is not served): it records the user
 * identifier and the logged exceptions in memory and sends nothing.
 */
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

  private static String userIdentifier;
  private static final List<Throwable> loggedExceptions = new ArrayList<>();

  public static void setUserIdentifier(String identifier) {
    userIdentifier = identifier;
  }

  public static void logException(Throwable throwable) {
    loggedExceptions.add(throwable);
  }
}
