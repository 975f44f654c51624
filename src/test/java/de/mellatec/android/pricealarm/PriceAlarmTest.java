/*
 * Sets a price alarm of 700 on the page of product 1004 while no Mobile API user id is stored. It
 * then runs MellatecRegistrationIntentService once and checks that the alarm reaches the server.
 * ProductRepository's pendingPriceAlarmAction flag links the two halves: it is set while the alarm
 * cannot be sent and cleared once registration sends it. The user id stored under
 * PREF_MAPI_USER_ID is then used to read the alarm back through getPriceAlertTrend.
 */
package de.mellatec.android.pricealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import de.mellatec.android.MellatecRegistrationIntentService;
import de.mellatec.android.StandIn;
import de.mellatec.android.data.ProductRepository;
import de.mellatec.android.mobileapi.MobileApiRequestManager;
import de.mellatec.android.mobileapi.MobileApiRetrofitAdapter;
import de.mellatec.android.mobileapi.pricealert.GetPriceAlertTrendArgs;
import de.mellatec.android.mobileapi.pricealert.PriceAlertTrendResult;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.ProductActivity;
import de.mellatec.android.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 12: a price alarm set on the product page before a push token exists is sent once the token is registered. */
@RunWith(RobolectricTestRunner.class)
public class PriceAlarmTest {

    @Test
    public void alarmSetBeforeThePushTokenIsSentOnceItExists() throws Exception {
        Activity productPage = Robolectric.buildActivity(ProductActivity.class,
                ProductActivity.intentFor(RuntimeEnvironment.getApplication(), 1004, "Startseite-Top-Produkte")).setup().get();
        CollapsingToolbarLayout title = productPage.findViewById(R.id.collapsing_toolbar);
        // The button is clicked only after the title is filled, so the product has loaded before
        // the dialog opens.
        StandIn.idleUntil(() -> title.getTitle() != null && title.getTitle().length() > 0);

        productPage.findViewById(R.id.fab_pricealarm).performClick();
        // The dialog may be shown by a posted step, hence the wait.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.priceAlarmEditText)).setText("700");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive click posted to the main looper before the repository is
        // read.
        ShadowLooper.idleMainLooper();

        ProductRepository repository = ProductRepository.getInstance(productPage);
        // The flag is set while there is still no user id, which is why the alarm has not been
        // sent yet.
        assertTrue(repository.findProductById(1004L).pendingPriceAlarmAction);
        assertNull(Utils.getDefaultPreferences(productPage).getString(MobileApiRequestManager.PREF_MAPI_USER_ID, null));

        // handleIntent runs the service's work on this thread.
        Robolectric.buildIntentService(MellatecRegistrationIntentService.class).handleIntent();
        // The flag clears only once the pending alarm has gone out under the newly stored id.
        StandIn.idleUntil(() -> !repository.findProductById(1004L).pendingPriceAlarmAction);

        String userId = Utils.getDefaultPreferences(productPage).getString(MobileApiRequestManager.PREF_MAPI_USER_ID, null);
        // Reads the alarm back synchronously under the stored user id. The strategy named alert
        // with value 700 is what the dialog entered.
        PriceAlertTrendResult alert = MobileApiRetrofitAdapter.getInstance(productPage).getMobileApi()
                .getPriceAlertTrend(new GetPriceAlertTrendArgs(userId, 1004L)).execute().body();
        assertEquals("alert", alert.strategy.name);
        assertEquals(700f, alert.strategy.value, 0f);
    }
}
