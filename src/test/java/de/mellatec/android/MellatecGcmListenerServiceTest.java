/*
 * Feeds push messages to MellatecGcmListenerService and follows the notifications it posts, tagged
 * by push type with id 1004, through their pending intents. The content intent leads into
 * ProductActivity, and the first action leads into ClickoutSourceTrackerActivity, which opens the
 * shop's link. Another test runs MellatecRegistrationIntentService against the mobile API to check
 * that a new push token is stored only once the server has accepted it. Notifications are read
 * from Robolectric's NotificationManager shadow, and waits go through StandIn.idleUntil.
 */
package de.mellatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;

import com.google.android.gms.iid.InstanceID;

import de.mellatec.android.analytics.ClickoutSourceTrackerActivity;
import de.mellatec.android.data.GcmHelper;
import de.mellatec.android.mobileapi.MobileApiRequestManager;
import de.mellatec.android.mobileapi.MobileApiRetrofitAdapter;
import de.mellatec.android.mobileapi.pricealert.UserArgs;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.ProductActivity;
import de.mellatec.android.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Job 13: a product push posts a notification whose tap opens the product and whose "Zum Shop" action opens the shop;
 * a changed push token is reported to the mobile API.
 */
@RunWith(RobolectricTestRunner.class)
public class MellatecGcmListenerServiceTest {

    @Test
    public void productPushPostsNotificationThatOpensTheProductAndTheShop() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Notification notification = deliver(productPush());
        assertEquals("Neu im Preisvergleich", shadowOf(notification).getContentTitle());
        // The saved content intent is started by hand as an activity, as a tap would start it.
        Activity productPage = Robolectric.buildActivity(ProductActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        CollapsingToolbarLayout title = productPage.findViewById(R.id.collapsing_toolbar);
        // The title arrives only once the product has loaded, so the test waits rather than
        // reading it right after setup.
        StandIn.idleUntil(() -> title.getTitle() != null && title.getTitle().length() > 0);
        assertEquals("Apple iPhone 15 128GB Schwarz", title.getTitle().toString());

        assertEquals(app.getString(R.string.notif_action_toshop), notification.actions[0].title);
        Intent toShop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(ClickoutSourceTrackerActivity.class.getName(), toShop.getComponent().getClassName());
        // Setting up the tracker activity is enough for it to start a view intent carrying the
        // same link it received.
        Activity tracker = Robolectric.buildActivity(ClickoutSourceTrackerActivity.class, toShop).setup().get();
        Intent browser = shadowOf(tracker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(toShop.getData(), browser.getData());
        // After going to the shop, the product notification is no longer posted.
        assertNull(notifications().getNotification("product", 1004));
    }

    /** A product and a price push for the same product: each notification opens and goes to the shop with its own extras. */
    @Test
    public void productAndPriceNotificationsOfOneProductKeepTheirOwnExtras() throws Exception {
        Notification notification = deliver(productPush());
        // Same product, different type: the price notification gets its own tag, so it is posted
        // beside the first one instead of replacing it.
        deliver(productPush().putExtra("type", "price").putExtra("title", "Preisalarm").putExtra("message", "Jetzt unter 780 €"));

        // The first notification's intents must still carry the product push's extras, not the
        // title and message of the later price push.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("product", open.getStringExtra("type"));
        assertEquals("notif_open_product", open.getStringExtra("viewRef"));
        assertEquals("Neu im Preisvergleich", open.getStringExtra("title"));
        Intent toShop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals("product", toShop.getStringExtra("type"));
        assertEquals("Jetzt ab 769 €", toShop.getStringExtra("message"));
    }

    /** An offer push without an offer id posts nothing and does not fail. */
    @Test
    public void offerPushWithoutOfferIdPostsNothing() throws Exception {
        Bundle data = new Bundle();
        data.putString("type", "offer");
        data.putString("productid", "1004");
        data.putString("title", "Angebot");
        data.putString("message", "Jetzt 749 €");
        // Calls onMessageReceived directly with a sender and a data bundle; it must return without
        // throwing and post nothing.
        Robolectric.buildService(MellatecGcmListenerService.class).create().get().onMessageReceived("000000000000", data);
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    /** A changed token that the mobile API refused stays unstored, so the next start reports it again. */
    @Test
    public void changedTokenTheServerRefusedIsReportedAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = Utils.getDefaultPreferences(app);
        prefs.edit().putString(MobileApiRequestManager.PREF_MAPI_USER_ID, "user-1").commit(); // a user the server does not know
        // The stored token differs from the one InstanceID hands out, so the service has a change
        // to report.
        GcmHelper.storeRegistrationId(app, "alter-token");
        Robolectric.buildIntentService(MellatecRegistrationIntentService.class).handleIntent();
        ShadowLooper.idleMainLooper();
        // The refused report leaves the old token stored, so the next run sees the change again.
        assertEquals("alter-token", GcmHelper.getRegistrationId(app));

        // Creates a user on the mobile API so that the second report is accepted.
        String userId = MobileApiRetrofitAdapter.getInstance(app).getMobileApi()
                .createUserWithDevice(new UserArgs("Testgerät", "alter-token")).execute().body().userId;
        prefs.edit().putString(MobileApiRequestManager.PREF_MAPI_USER_ID, userId).commit();
        Robolectric.buildIntentService(MellatecRegistrationIntentService.class).handleIntent();
        // The test asks InstanceID for the token under the app's sender id, the same token the
        // service reports.
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_pappermint_senderId), "GCM", null);
        // The token is stored only after the server's answer, so the test waits for it.
        StandIn.idleUntil(() -> token.equals(GcmHelper.getRegistrationId(app)));
        assertEquals(token, GcmHelper.getRegistrationId(app));
    }

    /** A product push for 1004 as the GCM receiver hands it to the service. */
    private static Intent productPush() {
        // Shaped like the intent the GCM receiver passes on: the RECEIVE action, the sender in
        // from, and the message data as string extras.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "000000000000")
                .putExtra("type", "product").putExtra("productid", "1004")
                .putExtra("title", "Neu im Preisvergleich").putExtra("message", "Jetzt ab 769 €");
    }

    /** Delivers the push and runs the main looper until its notification (tag: its type, id 1004) is shown. */
    private static Notification deliver(Intent push) throws InterruptedException {
        // create() and then startCommand(0, 1) hand the push intent to the service as a start with
        // flags 0 and start id 1.
        Robolectric.buildService(MellatecGcmListenerService.class, push).create().startCommand(0, 1);
        String type = push.getStringExtra("type");
        StandIn.idleUntil(() -> notifications().getNotification(type, 1004) != null);
        return notifications().getNotification(type, 1004);
    }

    private static ShadowNotificationManager notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
