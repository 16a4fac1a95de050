/*
 * Stand-in for Crashlytics' Answers (an analytics service that is not served): a kit that records
 * nothing and sends nothing.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
