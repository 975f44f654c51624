// Stand-in for Play services' com.google.android.gms.common.ConnectionResult (Play services is served by no package registry).
package com.google.android.gms.common;

/** Result codes of the Play services availability check. */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;

    private ConnectionResult() {
    }
}
