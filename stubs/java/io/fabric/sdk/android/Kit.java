/*
 * Stand-in for Fabric's Kit (a crash-reporting service that is not served): a kit that Fabric starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
