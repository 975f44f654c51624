// Stand-in for Google Analytics v4's com.google.android.gms.analytics.GoogleAnalytics (Play services analytics is served by no package registry).
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

/** Keeps the opt-out, dry-run and log-level settings; trackers log their hits. */
public class GoogleAnalytics {
    static final String TAG = "GAv4";

    private static GoogleAnalytics sInstance;

    private final Logger mLogger = new Logger() {
        private int mLevel = LogLevel.WARNING;

        @Override
        public void setLogLevel(int level) {
            mLevel = level;
        }

        @Override
        public int getLogLevel() {
            return mLevel;
        }
    };
    private volatile boolean mAppOptOut;
    private volatile boolean mDryRun;
    private volatile boolean mAutoActivityReports;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * The resource id is ignored, and every tracker here has no settings of its own; in Google
     * Analytics the id names an XML tracker configuration that the tracker is built from.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(this);
    }

    public void setAppOptOut(boolean optOut) {
        mAppOptOut = optOut;
    }

    public boolean getAppOptOut() {
        return mAppOptOut;
    }

    public void setDryRun(boolean dryRun) {
        mDryRun = dryRun;
    }

    public boolean isDryRunEnabled() {
        return mDryRun;
    }

    public Logger getLogger() {
        return mLogger;
    }

    public void enableAutoActivityReports(Application application) {
        mAutoActivityReports = true;
    }

    public void reportActivityStart(Activity activity) {
        if (mLogger.getLogLevel() <= Logger.LogLevel.VERBOSE) {
            Log.v(TAG, "Activity started: " + activity.getClass().getName() + (mAutoActivityReports ? " (auto reports on)" : ""));
        }
    }

    public void reportActivityStop(Activity activity) {
        if (mLogger.getLogLevel() <= Logger.LogLevel.VERBOSE) {
            Log.v(TAG, "Activity stopped: " + activity.getClass().getName());
        }
    }
}
