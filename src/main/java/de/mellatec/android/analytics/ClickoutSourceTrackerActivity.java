/*
 * Turns a tapped notification into a shop clickout: it reads the notification extras, sends two
 * analytics events through AnalyticsTracker, opens the intent's data URI in another activity,
 * dismisses the notification and closes itself. The activity shows no UI, and every path through
 * onCreate ends in finish().
 */
package de.mellatec.android.analytics;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class ClickoutSourceTrackerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // -1 is the fallback when the extra is missing; it is still passed to cancel below.
        int notificationId = intent.getIntExtra("notificationId", -1);

        String clickoutAction = null;
        String analyticsCategory = null;

        String type = intent.getStringExtra("type");
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        String analyticsLabel = String.format("%s %s: %s", type, title, message);

        // A missing offer id becomes -1, and missing strings print as "null", so with no offer
        // extras the clickout label reads "-1 bei null: null für null".
        long offerId = intent.getLongExtra("offer_id", -1);
        String offerName = intent.getStringExtra("offername");
        String offerPrice = intent.getStringExtra("offerprice");
        String offerShop = intent.getStringExtra("offershop");

        // Only "offer", "price" and "product" are mapped here; any other type, including "msg",
        // leaves both clickoutAction and analyticsCategory null, and the events are still sent.
        if (!TextUtils.isEmpty(type)) {
            if ("offer".equals(type)) {
                clickoutAction = "Angebot Pushnachricht-Clickout";
                analyticsCategory = "Pushnachricht Angebot";
            } else if ("price".equals(type)) {
                clickoutAction = "Preisalarm/Preistrend Pushnachricht-Clickout";
                analyticsCategory = "Pushnachricht Preisalarm/Preistrend";
            } else if ("product".equals(type)) {
                clickoutAction = "Produkt Pushnachricht-Clickout";
                analyticsCategory = "Pushnachricht Produkt";
            }
        }

        String clickoutLabel = String.format("%s bei %s: %s für %s", offerId, offerShop, offerName, offerPrice);

        // Without a data URI nothing is tracked or opened and the notification stays; the activity
        // just finishes.
        if (!TextUtils.isEmpty(intent.getDataString())) {
            Uri url = intent.getData();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, url);
            // The flag starts the viewer in its own task, apart from this activity, which finishes
            // right after.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            AnalyticsTracker.getInstance().sendEvent(this, "Clickout", clickoutAction,
                    clickoutLabel, null);
            AnalyticsTracker.getInstance().sendEvent(this, analyticsCategory, "\"Zum Shop\" geklickt",
                    analyticsLabel, null);

            startActivity(browserIntent);

            // cancel(tag, id) removes only a notification that was posted with the same tag and
            // id, so the sender must have used the type string as its tag.
            NotificationManager mNotificationManager
                    = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.cancel(type, notificationId);
        }
        finish();
    }
}
