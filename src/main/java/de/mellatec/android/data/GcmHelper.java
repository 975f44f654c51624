package de.mellatec.android.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.mellatec.android.util.Utils;

public class GcmHelper {

    private static GcmHelper instance;

    public static GcmHelper getInstance() {
        if (instance == null) {
            instance = new GcmHelper();
        }
        return instance;
    }

    /**
     * Returns the "" default when no id has been stored, so the result is never null.
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = Utils.getDefaultPreferences(context);
        return prefs.getString("PREF_GCM_REGID", "");
    }

    /**
     * Stores the registration id in the app's {@link SharedPreferences}.
     * 
     * @param context
     *            application's context.
     * @param regId
     *            registration id
     */
    public static void storeRegistrationId(Context context, String regId) {
        SharedPreferences prefs = Utils.getDefaultPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREF_GCM_REGID", regId);
        // apply() persists asynchronously. A read through the same preferences object right after
        // this call already sees the new value.
        editor.apply();
    }

    /**
     * Checks whether Google Play Services are available or the problem can be resolved by the user.
     *
     * @param context
     *            application's context.
     * @return true if available or user-recoverable
     */
    public boolean isPlayServicesAvailable(Context context) {
        boolean playServicesAvailable;
        int playServicesAvailability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (playServicesAvailability != ConnectionResult.SUCCESS) {
            playServicesAvailable = GooglePlayServicesUtil.isUserRecoverableError(playServicesAvailability);
        } else {
            playServicesAvailable = true;
        }
        return playServicesAvailable;
    }
}
