package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric (the crash-report SDK's entry): starts the given kits by
 * logging them; nothing is reported anywhere.
 */
public final class Fabric {
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "crash-report stand-in started " + kit.getClass().getName());
        }
    }
}
