/*
 * Drives the savings advisor end to end under Robolectric. The show helper builds a window tree by
 * hand and sends a window-state event to SoluteAccessibilityService, which starts OverlayService.
 * The test then builds that service from the captured intent and reads its windows from the shadow
 * window manager. Each step waits through StandIn's looper helpers until the expected text
 * appears, because answers arrive asynchronously. Stored offers and searched titles are read back
 * from OfferStore.
 */
package de.ka.solutecore.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import api.soluten.model.VisitedSource_;
import api.soluten.storage.OfferStore;

import de.ka.soluteoverlay.R;
import de.ka.soluteoverlay.ui.OffersView;
import de.ka.soluteoverlay.ui.OverlayService;
import de.ka.soluteoverlay.ui.RemoveWidgetView;
import de.ka.soluteoverlay.ui.settings.SoluteSettingsActivity;
import de.mellatec.android.StandIn;


import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The savings advisor as the system drives it: window changes of shop apps reach the accessibility service, cheaper offers
 * from the stand-in appear in the overlay, and the overlay settings switch a shop off. The offers are kept in ObjectBox.
 */
@RunWith(RobolectricTestRunner.class)
public class SoluteEngineTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Lambdas may only read effectively final locals, so the intent captured inside a wait
     * condition is kept in a field.
     */
    private Intent startedOverlay;

    @Before
    public void storeOpens() {
        // Where ObjectBox cannot load, this turns the test into a skipped one rather than a
        // failure, since the offers are kept in ObjectBox.
        StandIn.assumeObjectBoxLoads();
    }

    @Test
    public void productInAShopAppShowsTheCheaperOfferAndAfterAClickOutTheNextProduct() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        SoluteAccessibilityService eyes = Robolectric.setupService(SoluteAccessibilityService.class);

        show(eyes, "de.otto.android", "title", "Apple iPhone 15 128GB Schwarz", "price", "799,00 €");
        // The accessibility service starts the overlay as a service. The loop waits until that
        // intent is recorded and keeps it.
        StandIn.idleWithClockUntil(() -> (startedOverlay = shadowOf(app).getNextStartedService()) != null);
        // Only create() runs, on the very intent the accessibility service sent.
        OverlayService overlay = Robolectric.buildService(OverlayService.class, startedOverlay).create().get();
        // The page shows 799,00 and the offer is 769,00, so the tab shows the price 30 euros
        // cheaper, with the euro sign in front.
        StandIn.idleWithClockUntil(() -> texts(overlay.tabView).toString().contains("€769,00"));

        idle(Duration.ofSeconds(5)); // the tab folds to its badge
        overlay.tabView.performClick();
        RecyclerView offers = panel(overlay).findViewById(R.id.recycler_main_offers);
        // Rows appear only once the panel's list is filled, so the wait is on the child count
        // rather than on the click.
        StandIn.idleWithClockUntil(() -> offers.getChildCount() == 1);
        assertTrue(texts(offers).toString(), texts(offers).toString().contains("769,00"));
        offers.getChildAt(0).performClick();
        // The click-out starts an activity whose data is the offer's link, and it leaves exactly
        // one stored offer.
        assertEquals("https://preisblitz.example/angebot/78111", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(1, OfferStore.getInstance().countOffers());

        // The browser opens the shop's page, which has nothing cheaper; then the user looks at a product in another app.
        show(eyes, "com.android.chrome", "url_bar", "preisblitz.example/angebot/78111");
        idle(Duration.ofSeconds(1));
        show(eyes, "com.ebay.mobile", "item_title", "Sony WH-1000XM5 Noise-Cancelling-Kopfhörer Schwarz", "price", "EUR 299,00");
        // The page shows 299,00 and the offer is 269,90: the tab moves on to the new product's
        // offer, 29,10 cheaper, so it is not stuck on the first product.
        StandIn.idleWithClockUntil(() -> texts(overlay.tabView).toString().contains("€269,90"));
    }

    /**
     * The list of products dismissed today is an empty file (a write cut off leaves it so), and the cheaper offer comes without
     * availability. The overlay's broadcasts go to this app only; turning the phone keeps one remove target, stopping removes all.
     */
    @Test
    public void anOfferWithoutAvailabilityShowsInThePanelAndTheOverlayLeavesNoWindow() throws Exception {
        // Created before the accessibility service starts, so an empty file is what the engine
        // finds for the products dismissed today.
        new File(app.getFilesDir(), "closedProducts").createNewFile();
        ShadowSettings.setCanDrawOverlays(true);
        SoluteAccessibilityService eyes = Robolectric.setupService(SoluteAccessibilityService.class);

        show(eyes, "de.otto.android", "title", "Anker PowerCore 10000 Powerbank", "price", "29,99 €");
        StandIn.idleWithClockUntil(() -> (startedOverlay = shadowOf(app).getNextStartedService()) != null);
        ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class, startedOverlay).create();
        OverlayService overlay = service.get();
        StandIn.idleWithClockUntil(() -> texts(overlay.tabView).toString().contains("€24,99"));
        // Every broadcast sent up to this point must be addressed to this app's package.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertEquals(sent.getAction(), app.getPackageName(), sent.getPackage());
        }

        idle(Duration.ofSeconds(5));
        overlay.tabView.performClick();
        RecyclerView offers = panel(overlay).findViewById(R.id.recycler_main_offers);
        StandIn.idleWithClockUntil(() -> offers.getChildCount() == 1);
        assertTrue(texts(offers).toString(), texts(offers).toString().contains("24,99"));

        // Switches the qualifiers to landscape and hands the new configuration to the service
        // directly.
        RuntimeEnvironment.setQualifiers("+land");
        overlay.onConfigurationChanged(app.getResources().getConfiguration());
        idle(Duration.ofMillis(100));
        // A rotation that added a new remove target without taking the old one off would count 2
        // here.
        assertEquals(1, windows(overlay).stream().filter(window -> window instanceof RemoveWidgetView).count());
        // destroy() runs onDestroy. Afterwards the shadow window manager must list no views at
        // all.
        service.destroy();
        assertEquals(List.of(), windows(overlay));
    }

    @Test
    public void aShopSwitchedOffInTheSettingsIsNoLongerSearched() throws Exception {
        SoluteSettingsActivity settings = Robolectric.buildActivity(SoluteSettingsActivity.class,
                new Intent(app, SoluteSettingsActivity.class)).setup().get();
        // The first fragment is the preference screen, and its list is a RecyclerView that holds
        // children only for laid-out rows.
        RecyclerView list = ((PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0)).getListView();
        // Scrolls to the end so the shop rows exist as children, because row() only searches
        // children.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(Duration.ofMillis(100));
        row(list, "OTTO").performClick();
        idle(Duration.ofMillis(100));
        // The row is looked up again after the click, since the list may have rebound it, and it
        // must now show the switched-off text.
        assertTrue(texts(row(list, "OTTO")).toString(), texts(row(list, "OTTO")).contains("ausgeschaltet"));

        SoluteAccessibilityService eyes = Robolectric.setupService(SoluteAccessibilityService.class);
        show(eyes, "de.otto.android", "title", "Apple iPhone 15 128GB Schwarz", "price", "799,00 €");
        idle(Duration.ofSeconds(1));
        show(eyes, "com.ebay.mobile", "item_title", "Sony WH-1000XM5 Noise-Cancelling-Kopfhörer Schwarz", "price", "EUR 299,00");
        // Searches are recorded one after the other, so once the second title is recorded the
        // first would already be there had it been searched; the negative check needs no wait of
        // its own.
        StandIn.idleWithClockUntil(() -> searched("Sony WH-1000XM5 Noise-Cancelling-Kopfhörer Schwarz"));
        assertFalse(searched("Apple iPhone 15 128GB Schwarz"));
    }

    /** The searches are recorded one after the other as visited sources. */
    private static boolean searched(String title) {
        // Counts VisitedSource rows whose name equals the title exactly.
        return OfferStore.getInstance().visitedSourceBox().query().equal(VisitedSource_.name, title).build().count() > 0;
    }

    /** The system tells the service that this app's window now shows views with these ids and texts. */
    private static void show(SoluteAccessibilityService service, String packageName, String... idsAndTexts) {
        // Builds a root with one child per id and text pair. An odd number of strings throws on
        // idsAndTexts[i + 1].
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setPackageName(packageName);
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            AccessibilityNodeInfo child = AccessibilityNodeInfo.obtain();
            child.setPackageName(packageName);
            // Full resource names have the form package:id/name, which is how view ids appear to
            // accessibility services.
            child.setViewIdResourceName(packageName + ":id/" + idsAndTexts[i]);
            child.setText(idsAndTexts[i + 1]);
            shadowOf(root).addChild(child);
        }
        // The root is set before the event is sent, so the new window is already in place when the
        // service handles the event.
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
    }

    private static List<View> windows(OverlayService overlay) {
        // The shadow lists the views currently added to the window manager, so removed windows
        // drop out of it.
        return ((ShadowWindowManagerImpl) Shadow.extract(overlay.getSystemService(WindowManager.class))).getViews();
    }

    private static View panel(OverlayService overlay) {
        for (View window : windows(overlay)) {
            // The panel is the window whose first child is an OffersView; no other window matches.
            if (window instanceof ViewGroup && ((ViewGroup) window).getChildCount() > 0
                    && ((ViewGroup) window).getChildAt(0) instanceof OffersView) {
                return window;
            }
        }
        throw new AssertionError("no panel window");
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows that are currently laid out are searched, and the failure message lists
            // all visible texts.
            if (texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not in " + texts(list));
    }

    private static void idle(Duration duration) {
        // Advances the main looper's clock by the duration and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown() is false when the view or any ancestor is not visible, so invisible views add
        // nothing; empty texts are skipped too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Goes depth first, so the texts come in the order of the view tree.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
