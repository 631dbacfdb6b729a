package a.a.a.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric (the crash-report SDK's entry, shortened name): starts the given kits by
 * logging them; nothing is reported anywhere.
 */
public final class c_2 {
    public static void a(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "crash-report stand-in started " + kit.getClass().getName());
        }
    }
}
