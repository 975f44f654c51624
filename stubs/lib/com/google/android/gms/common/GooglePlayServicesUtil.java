// Stand-in for Play services' com.google.android.gms.common.GooglePlayServicesUtil (Play services is served by no package registry).
package com.google.android.gms.common;

/** Older static form of {@link GoogleApiAvailability}. */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return GoogleApiAvailability.getInstance().isUserResolvableError(errorCode);
    }
}
