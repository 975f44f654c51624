package de.mellatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;

import de.mellatec.android.analytics.ClickoutSourceTrackerActivity;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.ProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 13: a product push posts a notification whose tap opens the product and whose "Zum Shop" action opens the shop. */
@RunWith(RobolectricTestRunner.class)
public class MellatecGcmListenerServiceTest {

    @Test
    public void productPushPostsNotificationThatOpensTheProductAndTheShop() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "000000000000")
                .putExtra("type", "product").putExtra("productid", "1004")
                .putExtra("title", "Neu im Preisvergleich").putExtra("message", "Jetzt ab 769 €");
        Robolectric.buildService(MellatecGcmListenerService.class, push).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        StandIn.idleUntil(() -> notifications.getNotification("product", 1004) != null);

        Notification notification = notifications.getNotification("product", 1004);
        assertEquals("Neu im Preisvergleich", shadowOf(notification).getContentTitle());
        Activity productPage = Robolectric.buildActivity(ProductActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        CollapsingToolbarLayout title = productPage.findViewById(R.id.collapsing_toolbar);
        StandIn.idleUntil(() -> title.getTitle() != null && title.getTitle().length() > 0);
        assertEquals("Apple iPhone 15 128GB Schwarz", title.getTitle().toString());

        assertEquals(app.getString(R.string.notif_action_toshop), notification.actions[0].title);
        Intent toShop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(ClickoutSourceTrackerActivity.class.getName(), toShop.getComponent().getClassName());
        Activity tracker = Robolectric.buildActivity(ClickoutSourceTrackerActivity.class, toShop).setup().get();
        Intent browser = shadowOf(tracker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(toShop.getData(), browser.getData());
        assertNull(notifications.getNotification("product", 1004));
    }
}
