// Stand-in for Google Analytics v4's com.google.android.gms.analytics.Tracker (Play services analytics is served by no package registry).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Logs each hit, or drops it when the app has opted out. */
public class Tracker {
    private final GoogleAnalytics mAnalytics;

    Tracker(GoogleAnalytics analytics) {
        mAnalytics = analytics;
    }

    /**
     * The hit is only written to the Android log; Google Analytics queues it and dispatches it to
     * its servers unless dry run is on.
     */
    public void send(Map<String, String> params) {
        int level = mAnalytics.getLogger().getLogLevel();
        if (mAnalytics.getAppOptOut()) {
            if (level <= Logger.LogLevel.VERBOSE) {
                Log.v(GoogleAnalytics.TAG, "App opted out, hit dropped: " + params);
            }
            return;
        }
        if (level <= Logger.LogLevel.INFO) {
            Log.i(GoogleAnalytics.TAG, (mAnalytics.isDryRunEnabled() ? "Dry run hit: " : "Hit: ") + params);
        }
    }
}
