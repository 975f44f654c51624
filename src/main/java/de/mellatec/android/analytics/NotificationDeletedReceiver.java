/*
 * Sends a "Gelöscht" analytics event when a notification is dismissed. The category comes from the
 * "type" extra, and the label joins type, title and message.
 */
package de.mellatec.android.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class NotificationDeletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String analyticsCategory = null;
        String type = intent.getStringExtra("type");
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        // With type "offer", title "T" and message "M", the label is "offer T: M"; missing extras
        // print as "null".
        String label = String.format("%s %s: %s", type, title, message);

        // An unknown or empty type leaves the category null, and the event is still sent.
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

        AnalyticsTracker.getInstance().sendEvent(context, analyticsCategory, "Gelöscht", label, null);
    }
}
