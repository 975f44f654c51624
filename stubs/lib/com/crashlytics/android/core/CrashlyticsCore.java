// Stand-in for Crashlytics' com.crashlytics.android.core.CrashlyticsCore (Crashlytics is served by no package registry).
package com.crashlytics.android.core;

import android.util.Log;

/** Crash reporting core: writes log lines and non-fatal exceptions to the Android log unless disabled. */
public class CrashlyticsCore {
    private static final String TAG = "CrashlyticsCore";

    private final boolean mDisabled;

    private CrashlyticsCore(boolean disabled) {
        mDisabled = disabled;
    }

    public void log(String message) {
        if (!mDisabled) {
            // This stub writes the line to logcat, while the library's log(String) keeps it only
            // for the crash report.
            Log.d(TAG, message);
        }
    }

    public void logException(Throwable throwable) {
        if (!mDisabled) {
            Log.w(TAG, "Non-fatal exception", throwable);
        }
    }

    public static class Builder {
        private boolean mDisabled;

        /** With true, the core records nothing. */
        public Builder disabled(boolean isDisabled) {
            mDisabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(mDisabled);
        }
    }
}
