/*
 * Stand-in for Fabric (the crash-reporting service's starter, not served): it keeps the kits it
 * was started with and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

  private static Fabric singleton;
  private final Kit[] kits;

  private Fabric(Kit[] kits) {
    this.kits = kits;
  }

  public static Fabric with(Context context, Kit... kits) {
    singleton = new Fabric(kits);
    return singleton;
  }
}
