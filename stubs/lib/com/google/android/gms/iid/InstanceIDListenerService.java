// Stand-in for Play services' com.google.android.gms.iid.InstanceIDListenerService (Play services is served by no package registry).
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Learns that the app's tokens must be fetched anew: each start (the manifest declares it for
 * the action "com.google.android.gms.iid.InstanceID") calls {@link #onTokenRefresh()}.
 */
public abstract class InstanceIDListenerService extends Service {

    /** Called when the tokens have to be fetched again. */
    public abstract void onTokenRefresh();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
