// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (Crashlytics is served by no package registry).
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/** The Crashlytics kit. Its static calls go to the core of the kit Fabric started; before that they are dropped with a warning. */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    private final CrashlyticsCore mCore;

    private Crashlytics(CrashlyticsCore core) {
        mCore = core;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    /** The kit Fabric started, or null. */
    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static void log(String message) {
        Crashlytics crashlytics = getInstance();
        // Before the kit has started, this stub logs a warning and drops the call, where the
        // Crashlytics library throws an IllegalStateException.
        if (crashlytics == null) {
            Log.w(TAG, "Crashlytics is not initialized; log line dropped: " + message);
            return;
        }
        crashlytics.mCore.log(message);
    }

    public static void logException(Throwable throwable) {
        Crashlytics crashlytics = getInstance();
        if (crashlytics == null) {
            Log.w(TAG, "Crashlytics is not initialized; exception dropped", throwable);
            return;
        }
        crashlytics.mCore.logException(throwable);
    }

    public static class Builder {
        private CrashlyticsCore mCore;

        public Builder core(CrashlyticsCore core) {
            mCore = core;
            return this;
        }

        /** The kit with the given core, or an enabled core if none was given. */
        public Crashlytics build() {
            return new Crashlytics(mCore != null ? mCore : new CrashlyticsCore.Builder().build());
        }
    }
}
