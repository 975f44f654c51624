// Stand-in for Play services' com.google.android.gms.gcm.GcmListenerService (Play services GCM is served by no package registry).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives push messages. Each start intent is one message: its "from" extra is the sender and
 * the other extras are the data. {@link #onMessageReceived(String, Bundle)} is called on a worker
 * thread, one message after the other; the service stops when the last message is handled.
 */
public abstract class GcmListenerService extends Service {
    private static final String TAG = "GcmListenerService";

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    /** Handles one message from the sender; the bundle holds the message's data. */
    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Every start counts as a data message; the Play services class also reads the message
        // type and passes deleted-message and send results to their own callbacks.
        final Bundle data = intent != null && intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        final String from = data.getString("from");
        data.remove("from");
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(from, data);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Message from " + from + " failed", e);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mWorker.shutdown();
        super.onDestroy();
    }
}
