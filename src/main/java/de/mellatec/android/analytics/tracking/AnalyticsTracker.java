/*
 * Wraps the Google Analytics library in a lazily built singleton that reads the user's opt-in
 * choice once, at creation, and applies it as the library's app opt-out flag. Callers get the
 * instance with the Application context, then call sendEvent. sendEvent fetches the cached app
 * tracker, fills an event hit from a category, an action, an optional label and an optional value,
 * and sends it. Only the app tracker is ever created. Activity start and stop reports go straight
 * to the library.
 */
package de.mellatec.android.analytics.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.mellatec.android.analytics.tracking.prefs.AnalyticsPrefs;

import java.util.HashMap;

public class AnalyticsTracker {

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Cache of created trackers. Only APP_TRACKER is ever stored, because getTracker returns null
     * for the other names before it touches the map.
     */
    HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    private Application application;

    private static AnalyticsTracker instance;
    /**
     * The first call must pass the Application object itself, or it throws
     * IllegalArgumentException. Later calls return the existing instance and ignore the argument,
     * so an Activity context works only once the instance exists.
     */
    public static AnalyticsTracker getInstance(final Context context) {

        if (instance == null) {
            if (context == null || !(context instanceof Application)) {
                throw new IllegalArgumentException("You must provide an application-instance for proper ga-initialization!");
            }
            instance = new AnalyticsTracker((Application) context);
            instance.initialize();
        }
        return instance;
    }

    private AnalyticsTracker(final Application application) {

        this.application = application;
    }

    private void initialize() {

        GoogleAnalytics ga = GoogleAnalytics.getInstance(application);
        // Opt-in is read only here, at creation, so a later change of the preference does not
        // alter this instance's opt-out flag.
        boolean optedIn = AnalyticsPrefs.isOptedIn(application);

        // apparently, this call is vital! saying "false" means, that we WANT to track!! so need to negate it ...
        GoogleAnalytics.getInstance(application).setAppOptOut(!optedIn);

        ga.getLogger().setLogLevel(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            ga.enableAutoActivityReports(application);
        }
    }

    synchronized public Tracker getDefaultTracker(Context context) {

        return getTracker(context, TrackerName.APP_TRACKER);
    }

    synchronized public Tracker getTracker(Context context, TrackerName trackerName) {

        if (trackerName != TrackerName.APP_TRACKER) {
            return null;
        }

        if (!trackers.containsKey(trackerName)) {

            Tracker t = GoogleAnalytics.getInstance(context).newTracker(AnalyticsResources.IntegerIds.analytics);
            trackers.put(trackerName, t);
        }
        return trackers.get(trackerName);
    }

    public void reportActivityStart(final Activity activity) {

        GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
    }

    public void reportActivityStop(final Activity activity) {

        GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
    }

    public Tracker fetchDefaultTracker(final Context context) {

        return getDefaultTracker(context);
    }

    public void sendEvent(final Context context, final String category, final String action, final String label, final Long value) {

        final Tracker tracker = fetchDefaultTracker(context);
        if (tracker == null) {

            // GA is not initialized, tracker is null! Failsave behaviour: Just "forget" these events ...
            Log.e(getClass().getSimpleName(), "Could not send GA-event: tracker was null!");
            return;
        }

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);

        // A null or empty label is left off the hit rather than sent as empty text.
        if (!TextUtils.isEmpty(label)) {
            eventBuilder.setLabel(label);
        }

        // A null value leaves the hit without a value.
        if (value != null) {

            eventBuilder.setValue(value);
        }

        tracker.send(eventBuilder
                        .build()
        );

        Log.d(getClass().getSimpleName(), String.format("Sent new event category=%s, action=%s, label=%s", category, action, label));
    }
}
