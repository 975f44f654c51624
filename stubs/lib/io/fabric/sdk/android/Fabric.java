// Stand-in for Fabric's io.fabric.sdk.android.Fabric (Fabric is served by no package registry).
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/** Starts kits once per process and hands them out by class. */
public class Fabric {
    private static final String TAG = "Fabric";

    private static volatile Fabric sSingleton;

    private final Map<Class<? extends Kit>, Kit> mKits = new LinkedHashMap<>();

    private Fabric() {
    }

    /** Starts the kits on the first call; later calls return the running instance unchanged. */
    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (sSingleton == null) {
                Fabric fabric = new Fabric();
                for (Kit kit : kits) {
                    fabric.mKits.put(kit.getClass(), kit);
                    Log.d(TAG, "Initialized kit " + kit.getIdentifier() + " for " + context.getPackageName());
                }
                sSingleton = fabric;
            }
            return sSingleton;
        }
    }

    public static boolean isInitialized() {
        return sSingleton != null;
    }

    /** The started kit of that class, or null if Fabric or that kit was not started. */
    public static <T extends Kit> T getKit(Class<T> kitClass) {
        // Returns null before with() has run; Fabric instead throws IllegalStateException when
        // used before it is initialized.
        Fabric fabric = sSingleton;
        return fabric == null ? null : kitClass.cast(fabric.mKits.get(kitClass));
    }
}
