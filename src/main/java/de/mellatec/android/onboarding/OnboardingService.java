package de.mellatec.android.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import de.mellatec.android.rating.RatingPrompt;
import de.mellatec.android.util.Utils;

/**
 * Stores the last started app version in default preferences to tell a first run apart from a
 * first run after an update. It also drives the rating prompt on launch.
 */
public class OnboardingService {

    private static final String NO_VERSION = "";
    static final String VERSION_KEY = "PREFS_VERSION_KEY";
    private static final String TAG = "OnboardingService";

    protected Context context;

    protected void setContext(Context context) {
        this.context = context;
    }

    /**
     * kann NULL sein
     *
     * @param context
     */
    public OnboardingService(Context context) {
        this.context = context;
    }

    /**
     * retrieve last installed app version name from preferences
     *
     * @return version String, empty if first run ever
     */
    public String getLastAppVersion(Context context) {
        SharedPreferences preferences = Utils.getDefaultPreferences(context);
        String lastVersion = preferences.getString(VERSION_KEY, NO_VERSION);
        Log.d(TAG, "lastVersion: " + lastVersion);
        return lastVersion;
    }

    /**
     * retrieve this apps version name from manifest
     *
     * @return version String, empty if not retrievable
     */
    public String getCurrentAppVersion(Context context) {
        String appVersion = NO_VERSION;
        try {
            // On failure NO_VERSION is returned. Once stored, it makes the next start count as a
            // first run ever.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "could not get version name from manifest!");
            e.printStackTrace();
        }
        Log.d(TAG, "appVersion: " + appVersion);
        return appVersion;
    }

    /**
     * One shared instance. Each call replaces its context, and methods without a context parameter
     * use the latest one.
     */
    private static OnboardingService instance;
    public static OnboardingService getInstance(Context context) {
        if (instance == null) {
            instance = new OnboardingService(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }

    /**
     * save current app version to preferences
     */
    private void updateVersionInPreferences() {
        SharedPreferences preferences = Utils.getDefaultPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(VERSION_KEY, getCurrentAppVersion(context));
        editor.apply();
    }

    /**
     * @return TRUE, if app is started for the first time after an update;
     * this requires a version of the app to have been run before.
     * @see #firstRunEver()
     */
    public boolean firstRunAfterUpdate() {
        // False on the very first run, although stored and current versions differ then.
        return !this.firstRunEver() && !getLastAppVersion(context).equals(getCurrentAppVersion(context));
    }

    /**
     * @return TRUE, iff no app version has been stored on this device before
     */
    public boolean firstRunEver() {
        return NO_VERSION.equals(getLastAppVersion(context));
    }

    /**
     * Only launcher intents on a usable context count. The early returns skip both the points and
     * the version update.
     */
    public void onStartupApplication(Context context, Intent intent) {
        // Prüfe ob der Rootcontext des eigentlich einen Dialog zeigen kann
        if (context == null) {
            return;
        } else if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                // Der Rootcontext des Dialogs wird geschlossen, deswegen kein Dialog
                return;
            }
        }
        if (!Utils.isLauncherIntent(intent)) {
            return;
        }
        // Adds one point per launcher start, before the dialog is considered.
        RatingPrompt.getInstance().addPoints(context, 1);

        // Zeige den Dialog, falls die Pro-App den Start nicht selbst behandelt
        if (!onStartupProApplication(context, intent)) {
            RatingPrompt.getInstance().showDialog(context);
        }
        // Stored last, so firstRunAfterUpdate still reports this update while the pro hook and the
        // dialog run. This uses the field context, not the parameter.
        this.updateVersionInPreferences();
    }

    /**
     * Subclasses return true to handle startup themselves. The rating dialog is then skipped, but
     * points and version are still recorded.
     */
    protected boolean onStartupProApplication(Context context, Intent intent) {
        return false;
    }

}
