package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit handed to Fabric's stand-in io.fabric.sdk.android.Fabric.
 */
public class Crashlytics {
}
