// Stand-in for Google Analytics v4's com.google.android.gms.analytics.Tracker (Play services analytics is served by no package registry).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends hits for one tracker configuration. A hit is not dispatched anywhere: it is written to
 * the Android log (tag "GAv4"), together with the tracker's settings, unless the app opted out.
 */
public class Tracker {
    private final GoogleAnalytics mAnalytics;
    private final Map<String, String> mSettings;

    Tracker(GoogleAnalytics analytics, Map<String, String> settings) {
        mAnalytics = analytics;
        mSettings = settings;
    }

    /** The setting of the tracker configuration with this name (e.g. "ga_trackingId"), or null. */
    String getSetting(String name) {
        return mSettings.get(name);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>();
        String trackingId = mSettings.get("ga_trackingId");
        if (trackingId != null) {
            hit.put("&tid", trackingId);
        }
        hit.putAll(params);
        int level = mAnalytics.getLogger().getLogLevel();
        if (mAnalytics.getAppOptOut()) {
            if (level <= Logger.LogLevel.VERBOSE) {
                Log.v(GoogleAnalytics.TAG, "App opted out, hit dropped: " + hit);
            }
            return;
        }
        if (level <= Logger.LogLevel.INFO) {
            Log.i(GoogleAnalytics.TAG, (mAnalytics.isDryRunEnabled() ? "Dry run hit: " : "Hit: ") + hit);
        }
    }
}
