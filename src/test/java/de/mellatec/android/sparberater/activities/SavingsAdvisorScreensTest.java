/*
 * Exercises the savings advisor screens against offers stored in OfferStore. Offers are fetched
 * with OffersClient for a shop page, stored, and marked as clicked, just as a click-out would. The
 * first test runs the launcher screen through the set-up flow, granting accessibility and overlay
 * access by hand. It then checks that example cards give way to the saved total. The second test
 * opens the recent offers list, taps the newest offer, and removes it through its overflow menu,
 * checking both the list and the store.
 */
package de.mellatec.android.sparberater.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import api.soluten.OffersClient;
import api.soluten.model.SoluteNOffer;
import api.soluten.storage.OfferStore;

import de.ka.solutecore.engine.SoluteAccessibilityService;
import de.ka.soluteonboarding.ui.SoluteOnboardingActivity;
import de.mellatec.android.StandIn;
import de.mellatec.android.pro.R;


import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The savings advisor's screens in the app: the start page's cards and the recent offers list, on offers kept in ObjectBox. */
@RunWith(RobolectricTestRunner.class)
public class SavingsAdvisorScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storeOpens() {
        // Every test here relies on OfferStore, so this check runs before each one.
        StandIn.assumeObjectBoxLoads();
    }

    @Test
    public void startPageLeadsThroughTheSetUpToExamplesAndThenShowsTheSavings() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Finds the app's launcher screen by querying the package manager, rather than by naming a
        // class. The first match is used.
        String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        ActivityController<? extends Activity> start = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup();
        View onboardingPanel = start.get().findViewById(R.id.main_onboarding_panel);
        assertTrue(onboardingPanel.isShown());

        onboardingPanel.performClick();
        ActivityController<SoluteOnboardingActivity> setUp = Robolectric.buildActivity(SoluteOnboardingActivity.class,
                shadowOf(start.get()).getNextStartedActivity()).setup();
        setUp.get().findViewById(R.id.onboarding_accessibility_button).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(setUp.get()).getNextStartedActivity().getAction());
        // The accessibility service is switched on by writing its flattened component into the
        // secure setting, as the system settings screen would.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, SoluteAccessibilityService.class).flattenToString());
        // Pause and resume make the set-up screen check its permissions again after returning from
        // settings.
        setUp.pause().resume();
        setUp.get().findViewById(R.id.onboarding_overlay_button).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(setUp.get()).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        setUp.pause().resume();
        // With accessibility and overlay access both granted, the set-up screen finishes itself.
        assertTrue(setUp.get().isFinishing());

        start.pause().resume();
        ViewGroup examples = start.get().findViewById(R.id.card_examples_rowcontainer);
        // The start page refreshes on resume. The test waits, advancing the clock, until the
        // example card has filled its rows.
        StandIn.idleWithClockUntil(() -> examples.isShown() && examples.getChildCount() > 0);
        assertFalse(onboardingPanel.isShown());

        saveClickOut("https://www.technikhaus.example/artikel/galaxy-s23-128-schwarz");
        start.pause().resume();
        StandIn.idleWithClockUntil(() -> !examples.isShown());
        TextView total = start.get().findViewById(R.id.savings_amount_total);
        assertTrue(total.isShown());
        // One saved click-out results in a total of 50,00 €, formatted with a no-break space
        // before the euro sign.
        assertEquals("50,00\u00a0€", total.getText().toString());
    }

    @Test
    public void recentOfferOpensOnATapAndGoesThroughItsMenu() throws Exception {
        saveClickOut("https://www.technikhaus.example/artikel/galaxy-s23-128-schwarz");
        // The short pause keeps the two click-outs apart in time, so the list puts the second one
        // first, as the newest.
        Thread.sleep(10);
        saveClickOut("https://www.technikhaus.example/artikel/sony-wh1000xm5-schwarz");
        Activity recent = Robolectric.buildActivity(RecentOffersActivity.class, new Intent(app, RecentOffersActivity.class)).setup().get();
        GridView grid = recent.findViewById(android.R.id.list);
        idle(Duration.ofMillis(100));

        View newest = grid.getChildAt(0);
        // Coordinates are relative to the grid, since getLeft and getTop are taken from its child,
        // so the touch lands inside the first cell.
        tap(grid, newest.getLeft() + 10, newest.getTop() + 10);
        assertEquals("https://preisblitz.example/angebot/80011", shadowOf(recent).getNextStartedActivity().getDataString());

        newest.findViewById(R.id.card_recent_row_offer_overflow_button).performClick();
        idle(Duration.ofMillis(100));
        // The overflow menu opens in a window of its own, so the test takes the window manager's
        // newest view and looks for its list.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(recent.getSystemService(WindowManager.class))).getViews();
        AbsListView menu = find(windows.get(windows.size() - 1), AbsListView.class);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        idle(Duration.ofMillis(100));
        // The first menu entry removes the offer, leaving one row in the list and only the older
        // offer in the store.
        assertEquals(1, grid.getCount());
        assertEquals(Collections.singletonList("500103"), offerIds(OfferStore.getInstance().getDistinctOffers(-1)));
    }

    /** Stores the cheapest offer the stand-in knows for the product on this shop page, opened as a click-out does. */
    private void saveClickOut(String shopPage) throws Exception {
        // The call runs synchronously, and its first hit is stored. The shop page must yield at
        // least one hit.
        SoluteNOffer cheapest = new OffersClient(app).getOffersResult(shopPage).execute().body().hits.get(0);
        // putOffers returns the stored offers as an array, and the first one is marked as clicked.
        OfferStore.getInstance().markClicked(OfferStore.getInstance().putOffers(Collections.singletonList(cheapest))[0]);
    }

    private static List<String> offerIds(List<SoluteNOffer> offers) {
        return offers.stream().map(offer -> offer.offer_id).toList();
    }

    /**
     * A down and an up at the same point, 50 ms apart, are dispatched to the view as a tap. The
     * following 500 ms of idling lets the click handler and any start run.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(Duration.ofMillis(500));
    }

    /**
     * Returns the first view of the type, depth first, including the starting view itself, or null
     * if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle(Duration duration) {
        // Advances the main looper's clock by the duration, running every task that becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
