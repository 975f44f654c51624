/*
 * Checks that the main drawer leads to the settings screen, and that two of its switches change
 * behaviour elsewhere in the app. Each test builds a drawer screen, taps its settings entry, and
 * builds SettingsActivity from the intent that was started. A switch is then toggled by clicking
 * its row. The effect is observed through the default preferences, a push delivered straight to
 * the message service, and the prices shown on a new search screen.
 */
package de.mellatec.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.mellatec.android.MellatecGcmListenerService;
import de.mellatec.android.StandIn;
import de.mellatec.android.notepad.NotepadActivity;
import de.mellatec.android.pro.R;
import de.mellatec.android.search.SearchResultActivity;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 18: the main drawer's entries open the settings, whose switches take effect where the code reads them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void drawerOpensSettingsAndProductNotificationsSwitchSilencesProductPushes() throws Exception {
        Activity settings = openSettingsFromTheDrawer();
        // The switch starts out on, so tapping its row once must turn it off.
        assertTrue(Utils.getDefaultPreferences(settings).getBoolean("pref_productNotifications", false));

        tap(settings.findViewById(R.id.settingsFragment), settings.getString(R.string.pref_productNotifications_title));
        assertFalse(Utils.getDefaultPreferences(settings).getBoolean("pref_productNotifications", true));

        Bundle push = new Bundle();
        push.putString("type", "product");
        push.putString("productid", "1004");
        push.putString("title", "Neu im Preisvergleich");
        push.putString("message", "Jetzt ab 769 €");
        // A product push is delivered straight to the listener service. With the switch off, no
        // notification may be posted.
        Robolectric.buildService(MellatecGcmListenerService.class).create().get().onMessageReceived("000000000000", push);
        NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void totalPriceSwitchMakesTheResultListShowTotalPrices() throws Exception {
        Activity settings = openSettingsFromTheDrawer();
        tap(settings.findViewById(R.id.settingsFragment), settings.getString(R.string.pref_displayTotalPrice_title));

        // The intent carries no component. The search screen is built for SearchResultActivity
        // explicitly.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "iPhone 15");
        Activity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
        // Results load asynchronously, so the test waits until the expected product name is shown
        // before reading the prices.
        StandIn.idleUntil(() -> texts(results.getWindow().getDecorView(), new ArrayList<>()).contains("Apple iPhone 15 128GB Schwarz"));
        List<String> shown = texts(results.getWindow().getDecorView(), new ArrayList<>());
        // With total prices turned on, the row shows this "ab" amount as its price text.
        assertTrue(shown.toString(), shown.contains("ab 774,95 €"));
    }

    /** Taps the drawer's settings entry on a drawer screen and starts the screen it asks for. */
    private static Activity openSettingsFromTheDrawer() {
        // The notepad screen is used here because it hosts the main drawer.
        Activity notepad = Robolectric.buildActivity(NotepadActivity.class).setup().get();
        ((DrawerLayout) notepad.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        View drawer = notepad.findViewById(R.id.navigation_view);
        // The drawer must show exactly these entries, in this order.
        assertEquals("[Startseite, Kategorien, Merkzettel, Einstellungen]", texts(drawer, new ArrayList<>()).toString());

        tap(drawer, notepad.getString(R.string.action_settings));
        Intent intent = shadowOf(notepad).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /**
     * Appends the non-empty texts of shown TextViews to the given list, depth first, and returns
     * that same list.
     */
    private static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    /** Clicks the clickable view around the shown text. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        // Climbs to the nearest clickable ancestor, such as a preference row. The text must exist
        // and some ancestor must be clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        // Unlike a visibility-aware search, this match ignores whether the view is shown, and
        // compares the text as a String.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
