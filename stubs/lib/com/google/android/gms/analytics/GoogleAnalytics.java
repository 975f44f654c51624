// Stand-in for Google Analytics v4's com.google.android.gms.analytics.GoogleAnalytics (Play services analytics is served by no package registry).
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app-wide analytics instance: makes trackers from XML configurations, keeps the opt-out and
 * dry-run flags and the log level, and reports activity starts and stops. Hits are logged, not sent.
 */
public class GoogleAnalytics {
    static final String TAG = "GAv4";

    private static GoogleAnalytics sInstance;

    private final List<Tracker> mTrackers = new ArrayList<>();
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
    private final Context mContext;
    private volatile boolean mAppOptOut;
    private volatile boolean mDryRun;
    private boolean mAutoActivityReports;

    private GoogleAnalytics(Context context) {
        mContext = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new GoogleAnalytics(appContext);
        }
        return sInstance;
    }

    /**
     * A tracker configured by an XML resource of {@code <string|bool|integer name="...">} items,
     * such as ga_trackingId and ga_autoActivityTracking.
     */
    public synchronized Tracker newTracker(int configResId) {
        Map<String, String> settings = new HashMap<>();
        try (XmlResourceParser parser = mContext.getResources().getXml(configResId)) {
            String name = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlResourceParser.TEXT && name != null) {
                    settings.put(name, parser.getText().trim());
                } else if (event == XmlResourceParser.END_TAG) {
                    name = null;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Could not read tracker configuration " + configResId, e);
        }
        Tracker tracker = new Tracker(this, settings);
        mTrackers.add(tracker);
        return tracker;
    }

    /** With opt-out set, no hit of any tracker is sent. */
    public void setAppOptOut(boolean optOut) {
        mAppOptOut = optOut;
    }

    public boolean getAppOptOut() {
        return mAppOptOut;
    }

    /** With dry run set, hits are marked as not to be dispatched. */
    public void setDryRun(boolean dryRun) {
        mDryRun = dryRun;
    }

    public boolean isDryRunEnabled() {
        return mDryRun;
    }

    public Logger getLogger() {
        return mLogger;
    }

    /** Reports every activity start and stop of the application without further calls. */
    public synchronized void enableAutoActivityReports(Application application) {
        if (mAutoActivityReports) {
            return;
        }
        mAutoActivityReports = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                reportActivityStart(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                reportActivityStop(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Sends a screen view of the activity to each tracker configured with ga_autoActivityTracking. */
    public synchronized void reportActivityStart(Activity activity) {
        String screenName = activity.getClass().getName();
        for (Tracker tracker : mTrackers) {
            if ("true".equals(tracker.getSetting("ga_autoActivityTracking"))) {
                Map<String, String> hit = new HashMap<>();
                hit.put("&t", "screenview");
                hit.put("&cd", screenName);
                tracker.send(hit);
            }
        }
        if (mLogger.getLogLevel() <= Logger.LogLevel.VERBOSE) {
            Log.v(TAG, "Activity started: " + screenName);
        }
    }

    public void reportActivityStop(Activity activity) {
        if (mLogger.getLogLevel() <= Logger.LogLevel.VERBOSE) {
            Log.v(TAG, "Activity stopped: " + activity.getClass().getName());
        }
    }
}
