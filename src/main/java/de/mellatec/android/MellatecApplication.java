/*
 * Sets up process-wide services when the app process starts. It forces the German locale,
 * initializes Sugar ORM, Picasso and the syndication REST adapter's credentials, and starts an
 * update check. It then reads preferences to enable crash reporting and configure Google
 * Analytics, and finally creates the notification channel. The preference migration runs before
 * the analytics setup because configureAnalytics reads the migrated key. Analytics trackers are
 * built on first request and cached per id, and a counting idling resource is exposed through
 * TrackerProvider under the overloaded name getTracker.
 */
package de.mellatec.android;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.orm.SugarContext;
import com.squareup.picasso.Picasso;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import androidx.test.espresso.IdlingResource;
import androidx.test.espresso.idling.CountingIdlingResource;

import de.mellatec.android.util.NotificationHelper;
import de.mellatec.android.util.Utils;
import de.mellatec.android.update.UpdateChecker;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.SyndicationRestAdapter;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.syndication.product.model.Product;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MellatecApplication extends Application implements TrackerProvider {
    /**
     * Idling resource for UI tests, separate from the analytics trackers in mTrackers; created on
     * the first call to getTracker().
     */
    private CountingIdlingResource tracker;

    /**
     * Enum used to identify the tracker needed.
     */
    public enum TrackerId {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Cache of analytics trackers, filled only by the synchronized getTracker(TrackerId).
     */
    HashMap<TrackerId, Tracker> mTrackers = new HashMap<>();

    /**
     * Gets the current app tracker
     *
     * @return The app tracker
     */
    public synchronized Tracker getAppTracker() {
        return getTracker(TrackerId.APP_TRACKER);
    }

    /**
     * Gets the specific tracker needed.
     *
     * @param trackerId The identifier of the tracker to be returned
     * @return The tracker specified by <code>trackerId</code>, or null for any other than the app tracker
     */
    public synchronized Tracker getTracker(TrackerId trackerId) {

        // Only APP_TRACKER is supported; GLOBAL_TRACKER and ECOMMERCE_TRACKER always yield null.
        if (trackerId != TrackerId.APP_TRACKER) {
            return null;
        }

        // The first request builds the tracker from the R.xml.analytics configuration; later
        // requests return that same instance.
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            Tracker appTracker = analytics.newTracker(R.xml.analytics);

            mTrackers.put(trackerId, appTracker);

        }
        return mTrackers.get(trackerId);
    }

    private void configureAnalytics(SharedPreferences prefs) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

        // The key defaults to true, so tracking stays on unless the user stored false; a stored
        // false gives opt_out true.
        boolean opt_out = !prefs.getBoolean("pref_ganalytics", true);

        // ensure the analytics tracking state
        GoogleAnalytics.getInstance(this).setAppOptOut(opt_out);
        analytics.setDryRun(false);

        analytics.getLogger().setLogLevel(0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 14
            analytics.enableAutoActivityReports(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // force app to start in german
        Locale locale = new Locale("de", "DE");
        // Both the JVM default locale and the resource configuration are set to de_DE, so
        // formatting and resource lookup use German whatever the device language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // register product and offer
        ArrayList<Class> conversionList = new ArrayList<>();
        conversionList.add(Product.class);
        conversionList.add(Offer.class);

        // Must run before any Sugar record is used; SugarContext.terminate in onTerminate pairs
        // with it.
        SugarContext.init(this);

        Picasso picasso = Picasso.with(getApplicationContext());
        picasso.setIndicatorsEnabled(false);

        SyndicationRestAdapter.getInstance(this).setUsername("YOUR_SYNDICATION_USERNAME");
        SyndicationRestAdapter.getInstance(this).setPassword("YOUR_SYNDICATION_PASSWORD");

        // check for update
        getUpdateChecker().checkForUpdate(this);

        // migrate old analytics opt-out preference
        SharedPreferences prefs = Utils.getDefaultPreferences(this);
        // Runs before configureAnalytics so that call reads the migrated pref_ganalytics value.
        migrateOptOutPreference(prefs);

        // see if crashlytics is enabled by default
        initCrashlytics(prefs);

        // init google analytics
        configureAnalytics(prefs);

        // create notification channel
        NotificationHelper.createNotificationChannel(this);
    }

    private void initCrashlytics(SharedPreferences prefs) {

        // Defaults to true, so Fabric is started unless the preference was stored as false.
        boolean optin = prefs.getBoolean("pref_crashlytics_opt_in", true);

        // only enable Crashlytics if the user did not explicitly opt-out
        if (optin) {
            final Crashlytics crashlytics = new Crashlytics.Builder()
                    .core(new CrashlyticsCore.Builder().disabled(false).build())
                    .build();
            Fabric.with(this, crashlytics);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        SugarContext.terminate();
    }

    private UpdateChecker getUpdateChecker() {
        return UpdateChecker.getInstance(this);
    }

    private void migrateOptOutPreference(SharedPreferences prefs) {
        // Runs only while the old key exists, and removes it, so it takes effect once. The value
        // is inverted: an old opt-out of true becomes pref_ganalytics false. apply writes to disk
        // asynchronously, but the in-memory value is visible at once to the reads that follow.
        if (prefs.contains("pref_ganalyticsOptOut")) {
            boolean oldValue = prefs.getBoolean("pref_ganalyticsOptOut", false);
            SharedPreferences.Editor editPrefs = prefs.edit();
            editPrefs.putBoolean("pref_ganalytics", !oldValue);
            editPrefs.remove("pref_ganalyticsOptOut");
            editPrefs.apply();
        }
    }

    @Override
    public IdlingResource getTracker()
    {
        // Created lazily and named after the runtime class's simple name.
        if (tracker == null) {
            tracker = new CountingIdlingResource(getClass().getSimpleName());
        }
        return tracker;
    }

}
