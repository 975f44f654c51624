/*
 * Reads the analytics opt-in choice from the app's default shared preferences. When the preference
 * is unset, it falls back to a bool resource named after the preference key plus "_default".
 */
package de.mellatec.android.analytics.tracking.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AnalyticsPrefs {

    public static SharedPreferences getPreferences(final Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean readOptInDefault(final Context context, final String fieldName) {

        // getIdentifier returns 0 when no such resource exists, and getBoolean then throws
        // Resources.NotFoundException.
        int boolId  = context.getResources().getIdentifier(fieldName + "_default", "bool", context.getPackageName());
        return context.getResources().getBoolean(boolId);
    }

    public static boolean isOptedIn(final Context context) {


        return getPreferences(context).getBoolean("pref_googleanalytics_opt_in", readOptInDefault(context, "pref_googleanalytics_opt_in"));
    }
}
