// Stand-in for Play services' com.google.android.gms.gcm.GcmReceiver (Play services GCM is served by no package registry).
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

/**
 * Passes a received GCM broadcast (e.g. com.google.android.c2dm.intent.RECEIVE) on, with its
 * extras, to the app's own service declared for the same action, such as a GcmListenerService.
 */
public class GcmReceiver extends BroadcastReceiver {
    private static final String TAG = "GcmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setComponent(null);
        service.setPackage(context.getPackageName());
        ResolveInfo target = context.getPackageManager().resolveService(service, 0);
        if (target == null || target.serviceInfo == null) {
            Log.e(TAG, "No service of this app handles " + intent.getAction());
            return;
        }
        service.setClassName(target.serviceInfo.packageName, target.serviceInfo.name);
        try {
            // Started without a wake lock; the Play services receiver keeps the device awake until
            // the service has handled the message.
            context.startService(service);
        } catch (IllegalStateException | SecurityException e) {
            Log.e(TAG, "Could not start " + target.serviceInfo.name, e);
        }
    }
}
