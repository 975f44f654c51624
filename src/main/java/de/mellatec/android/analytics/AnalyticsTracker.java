package de.mellatec.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.mellatec.android.MellatecApplication;

import io.fabric.sdk.android.Fabric;

/**
 * Singleton that sends Google Analytics events and mirrors each one to the Crashlytics log.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * Reports the start of the given {@link Activity} to Google Analytics.
     * @param activity The started activity.
     */
    public void reportActivityStart(Activity activity) {
        GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
    }

    /**
     * Reports the stop of the given {@link Activity} to Google Analytics.
     * @param activity The stopped activity.
     */
    public void reportActivityStop(Activity activity) {
        GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
    }

    public Tracker getTracker(Context context) {
        // The application object must be a MellatecApplication, otherwise this cast throws
        // ClassCastException.
        return ((MellatecApplication) context.getApplicationContext()).getAppTracker();
    }

    /**
     * Tracks, if the provided intent refers to a push notification. Such intents are marked
     * with the "source" extra set to "notification".
     * @param context The context will be used to receive the tracker.
     * @param intent The intent that will be checked, whether it should be tracked.
     */
    public void trackNotificationOpened(Context context, Intent intent) {
        String notificationSource = intent.getStringExtra("source");
        // Intents without source "notification" are not tracked at all.
        if ("notification".equals(notificationSource)) {
            String analyticsCategory = null;
            String type = intent.getStringExtra("type");
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            String label = String.format("%s %s: %s", type, title, message);

            if (!TextUtils.isEmpty(type)) {
                if ("offer".equals(type)) {
                    analyticsCategory = "Pushnachricht Angebot";
                } else if ("price".equals(type)) {
                    analyticsCategory = "Pushnachricht Preisalarm/Preistrend";
                } else if ("product".equals(type)) {
                    analyticsCategory = "Pushnachricht Produkt";
                } else if ("msg".equals(type)) {
                    analyticsCategory = "Pushnachricht Info";
                }
            }
            sendEvent(context, analyticsCategory, "Geöffnet", label, null);
        }
    }

    /**
     * Sends an event to the Google-Analytics Api.
     * @param context  will be used to receive the tracker via {@link AnalyticsTracker#getTracker(Context)}.
     * @param category The event category.
     * @param action The event action.
     * @param label The event label (Optional).
     * @param value The event value (Optional).
     */
    public void sendEvent(Context context, String category, String action,
            String label, Long value) {
        // Written before the tracker check, so the Crashlytics line appears even when no GA event
        // is sent.
        logToCrashlytics(category, action, label, value);

        Tracker tracker = getTracker(context);
        if (tracker == null) {
            Log.e(getClass().getSimpleName(), "Could not send GA-event: tracker was null!");
            return;
        }

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);

        // Optional event parameters
        if (!TextUtils.isEmpty(label)) {
            eventBuilder.setLabel(label);
        }
        if (value != null) {
            eventBuilder.setValue(value);
        }
        tracker.send(eventBuilder.build());
        Log.d(getClass().getSimpleName(),
                String.format("Sent new event category=%s, action=%s, label=%s",
                        category, action, label));
    }

    public void logToCrashlytics(String category, String action, String label,
            Long value) {
        // Null parts are printed as "null", e.g. "Clickout|cat|label|null".
        String line = String.format("%s|%s|%s|%s", category, action, label, value);
        // The line is written only when both checks pass. Otherwise the event is not logged here.
        if (Fabric.isInitialized()) {
            if (Crashlytics.getInstance() != null) {
                Crashlytics.log(line);
            }
        }
    }
}
