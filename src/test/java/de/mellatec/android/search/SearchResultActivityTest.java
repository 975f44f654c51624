/*
 * Drives the search result screens end to end through their real views, checking the search box's
 * suggestions, text search with sorting and paging, barcode search, and filters. Each test starts
 * a screen from an intent and waits for hits with StandIn's idle helpers. It then acts only
 * through view clicks, menu items, dialogs and dispatched touches, and reads the outcome back from
 * the shown texts and product names. Filter and scanner screens are built by hand from the intents
 * the result screen starts. Their results are handed back with receiveResult, so every step
 * happens in the order a user would cause it.
 */
package de.mellatec.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import de.mellatec.android.StandIn;
import de.mellatec.android.categories.CategoryProductOfferActivity;
import de.mellatec.android.pro.R;
import de.mellatec.android.scanner.BarcodeCaptureActivity;
import de.mellatec.android.search.filter.FilterActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

/** Jobs 2 to 5: the search box with its suggestions, text search, EAN scan and filters, on the stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp", shadows = SearchResultActivityTest.ShadowSearchableManager.class)
public class SearchResultActivityTest {

    /**
     * Product names as the result grid shows them. The tests compare hit lists against these, in
     * order.
     */
    private static final String S23 = "Samsung Galaxy S23 128GB Phantom Black";
    private static final String A54 = "Samsung Galaxy A54 5G 128GB Awesome Graphite";
    private static final String S24 = "Samsung Galaxy S24 256GB Onyx Black";
    private static final String CASE = "Spigen Ultra Hybrid Hülle für Samsung Galaxy S23 Transparent";

    /**
     * Job 2: on results scrolled under the (then lifted) app bar, the search item opens the box above it; typing
     * shows suggestions, a product suggestion opens the product.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void typingInTheSearchBoxSuggestsProductsAndTappingOneOpensIt() throws Exception {
        // The small screen set for this test lets a 300 px upward swipe scroll the results far
        // enough that the app bar lifts before the search item is used.
        Activity activity = search("samsung");
        swipe(activity, activity.findViewById(R.id.searchResultsList), 300);
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        ShadowLooper.idleMainLooper();
        EditText box = activity.findViewById(R.id.search_expanded_edit_text);
        box.setText("galaxy s2");
        View suggestions = activity.findViewById(R.id.search_suggest_recyclerview);
        // Suggestions load asynchronously, so the test polls the shown texts of the suggestion
        // list until the product named by S24 appears.
        StandIn.idleUntil(() -> shownTexts(suggestions).contains(S24));

        // A tap on the clear button, as the window dispatches it, reaches the input row only when that is on top.
        swipe(activity, activity.findViewById(R.id.search_expanded_clear_btn), 0);
        // An empty box proves that the tap, sent through the window at the clear button's centre,
        // reached that button and not a view lying above it.
        assertEquals("", box.getText().toString());

        // Retyped after clearing, so the suggestion list has to be filled again before a
        // suggestion can be tapped.
        box.setText("galaxy s2");
        StandIn.idleUntil(() -> shownTexts(suggestions).contains(S24));
        tap(suggestions, S24);
        // Tapping a product suggestion starts a VIEW intent whose data names the product.
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, product.getAction());
        assertEquals(Uri.parse("content://de.mellatec.android/product/1003"), product.getData());
    }

    /** Job 3: a text search shows its hits and count; a sort chosen in the menu reorders them and is kept for the next search. */
    @Test
    public void textSearchShowsHitsSortedAsChosen() throws Exception {
        Activity activity = search("samsung");
        // The header joins the hit count and the sort in force. The message lists all shown texts
        // in case of failure.
        assertTrue(shownTexts(activity).toString(), shownTexts(activity).contains("4 Treffer, sortiert nach Relevanz"));

        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        // The sort menu opens a dialog. The chosen entry is tapped as a list row.
        tap(dialog(), "Preis aufsteigend");
        idleUntilShown(activity, "4 Treffer, sortiert nach Preis aufsteigend");
        // After sorting by price ascending, the order becomes CASE, A54, S23, S24. Before that the
        // list was in relevance order.
        assertEquals(List.of(CASE, A54, S23, S24), hitNames(activity));

        Activity next = search("galaxy");
        // A new search screen, opened after the sort was chosen, shows the same sort in its
        // header. The sort is therefore kept across searches, and CASE comes first again.
        assertTrue(shownTexts(next).contains("4 Treffer, sortiert nach Preis aufsteigend"));
        assertEquals(CASE, hitNames(next).get(0));
    }

    /** Job 3: more hits than a page; scrolling to the end of the list loads the next page. */
    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        Activity activity = search("ladekabel");
        assertTrue(shownTexts(activity).toString(), shownTexts(activity).contains("32 Treffer, sortiert nach Relevanz"));
        GridView grid = activity.findViewById(R.id.searchResultsList);
        // 32 hits fill one page of 30 rows plus one loading cell, so the adapter reports 31.
        assertEquals(31, grid.getAdapter().getCount()); // a page and the loading cell

        // Selecting position 30, the loading cell, is what asks for the next page. Afterwards the
        // count becomes 30 + 2 = 32, with no loading cell.
        grid.setSelection(30);
        StandIn.idleUntil(() -> grid.getAdapter().getCount() == 32);
        assertEquals(32, grid.getAdapter().getCount()); // both pages, no loading cell
        // The last row is brought into view, because hitNames reads only laid-out child views.
        grid.setSelection(31);
        ShadowLooper.idleMainLooper();
        assertTrue(hitNames(activity).toString(), hitNames(activity).contains("Anker Ladekabel USB-A auf Lightning 3 m Weiß"));
    }

    /** Job 4: the scan shortcut asks for the camera, scans once it is granted, and the scanned EAN is searched. */
    @Test
    public void scanShortcutSearchesTheScannedEan() throws Exception {
        Activity activity = Robolectric.buildActivity(SearchResultActivity.class,
                SearchResultActivity.createScanIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The scan intent makes the screen ask for the camera while it is being set up.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The camera is granted in the shadow application first, so later permission checks agree
        // with the result delivered by hand on the next line.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        // Once permission is granted, the screen starts the capture screen for a result.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(new ComponentName(activity, BarcodeCaptureActivity.class), capture.intent.getComponent());
        Activity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, capture.intent).setup().get();
        ((EditText) scanner.findViewById(R.id.barcode_input)).setText("8806094887495");
        scanner.findViewById(R.id.barcode_ok_button).performClick();
        // The scanner's result code and intent are handed back under the same intent that started
        // it, so the result screen treats them as the answer to its capture request.
        shadowOf(activity).receiveResult(capture.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // The scanned code leads to a new search screen. Its only hit must be A54.
        Activity eanSearch = show(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of(A54), hitNames(eanSearch));
    }

    /**
     * Job 5: the filter screen shows the basic keys of its own search (not of a later one); a brand (after a
     * cancelled brand choice) and a typed highest price (after a cancelled price dialog) narrow the hits, and
     * reset brings them all back.
     */
    @Test
    public void brandAndTypedPriceFilterTheHitsAndResetClearsThem() throws Exception {
        Activity activity = search("samsung");
        // A second search opened after the first. The filter screen opened from the first screen
        // must still reflect the first search.
        search("ladekabel");
        Activity filters = openFilters(activity);
        // The filter screen opened from the "samsung" screen must not show a "Sortierung" entry.
        assertFalse(shownTexts(filters).toString(), shownTexts(filters).contains("Sortierung"));

        tap(filters, "Marke");
        tap(dialog(), "Spigen");
        // Choosing a brand and then cancelling must leave the brand unset. The next dialog starts
        // fresh and selects another brand.
        tap(dialog(), "Abbrechen");
        tap(filters, "Marke");
        tap(dialog(), "Samsung");
        tap(dialog(), "OK");
        // The chosen brand shows up as the value of its filter row.
        idleUntilShown(filters, "Samsung");

        tap(filters, "Preis");
        // The price dialog is cancelled once, to check that reopening it still works.
        tap(dialog(), "Abbrechen");
        tap(filters, "Preis");
        EditText highest = dialog().findViewById(R.id.endPrice);
        highest.setText("700");
        // The editor action is sent so the typed highest price is taken in before OK is pressed.
        highest.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        tap(dialog(), "OK");
        // Only the highest price was typed. The lower bound shown, 315,50 €, is the value the
        // dialog already held.
        idleUntilShown(filters, "315,50 € - 700,00 €");
        closeFilters(activity, filters);
        // The brand plus the price cap of 700 leave two hits, S23 and A54, in this order.
        assertEquals(List.of(S23, A54), hitNames(activity));

        filters = openFilters(activity);
        shadowOf(filters).clickMenuItem(R.id.menu_filter_reset);
        // Reset asks for confirmation. Tapping "Zurücksetzen" clears every filter key.
        tap(dialog(), "Zurücksetzen");
        closeFilters(activity, filters);
        // After the reset all four hits return. The wait is needed because the list reloads after
        // the result is received.
        StandIn.idleUntil(() -> hitNames(activity).size() == 4);
        assertEquals(4, hitNames(activity).size());
    }

    /** Job 5: a range dialog opened and cancelled leaves its key unselected, so the list stays unfiltered. */
    @Test
    public void cancelledRangeDialogSelectsNothing() throws Exception {
        // Opens a category listing directly, rather than a search. show waits until its hits are
        // present.
        Activity activity = show(CategoryProductOfferActivity.createIntent(RuntimeEnvironment.getApplication(),
                101, "Smartphones", "product", "Top-Kategorien"));
        Activity filters = openFilters(activity);
        tap(filters, "Speicher");
        tap(dialog(), "Abbrechen");
        closeFilters(activity, filters);
        // A dialog that was opened and then cancelled must not put its key into the list's
        // "Gefiltert nach" line.
        assertFalse(shownTexts(activity).toString(), shownTexts(activity).contains("Gefiltert nach Speicher"));
    }

    /** Jobs 2 and 3: a category link lists the hits of every value it names for a key, and passes over an empty key. */
    @Test
    public void categoryLinkFiltersByEachListedValue() throws Exception {
        // The brand parameter lists two values separated by a pipe, and the farbe parameter is
        // empty. The expected hits match either brand, and the empty key filters nothing.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("content://de.mellatec.android/category/101?brand=brand_2|brand_3&farbe="))
                .setClass(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        Activity linked = Robolectric.buildActivity(SearchResultActivity.class, link).setup().get();
        // The linked screen does not list hits itself. It starts another screen, so the test waits
        // for that start.
        StandIn.idleUntil(() -> shadowOf(linked).peekNextStartedActivity() != null);
        // The started intent names the list screen. show builds that screen and waits for its
        // hits.
        Activity list = show(shadowOf(linked).getNextStartedActivity());
        assertEquals(List.of("Apple iPhone 15 128GB Schwarz", "Google Pixel 8 256GB Obsidian"), hitNames(list));
    }

    /** Jobs 3 and 5: a linked filter that leaves no hits, then reset: all hits come back and the next page loads. */
    @Test
    public void resetAfterNoHitsLoadsTheNextPage() throws Exception {
        Intent link = CategoryProductOfferActivity.createIntent(RuntimeEnvironment.getApplication(), 103, "Ladekabel",
                "product", "Top-Kategorien").putExtra("urlParams", "farbe=blau");
        // Built directly and not through show, because show waits for at least one hit and this
        // filter leaves none.
        Activity activity = Robolectric.buildActivity(CategoryProductOfferActivity.class, link).setup().get();
        View empty = activity.findViewById(R.id.searchEmptyMessage);
        // The empty message being shown marks the end of loading with no hits.
        StandIn.idleUntil(empty::isShown);
        Activity filters = openFilters(activity);
        shadowOf(filters).clickMenuItem(R.id.menu_filter_reset);
        tap(dialog(), "Zurücksetzen");
        // closeFilters waits for hits again, so the reset must have brought the list back.
        closeFilters(activity, filters);

        GridView grid = activity.findViewById(R.id.searchResultsList);
        // Position 30 is the loading cell after the first page. Selecting it must still request
        // page two after the earlier empty result, which brings the count to 32.
        grid.setSelection(30);
        StandIn.idleUntil(() -> grid.getAdapter().getCount() == 32);
        assertEquals(32, grid.getAdapter().getCount());
    }

    /** Searches as the search box does. */
    private static Activity search(String query) throws Exception {
        // The intent matches what the search box sends: ACTION_SEARCH with the query in
        // SearchManager.QUERY, aimed explicitly at the result screen.
        Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        return show(intent.putExtra(SearchManager.QUERY, query));
    }

    /** Starts the result screen and waits for its hits. */
    private static Activity show(Intent intent) throws Exception {
        // The screen class is read from the intent's component, so the intent must name its class
        // explicitly.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Waits until at least one product name is shown. For a search with no hits this wait
        // would never be satisfied.
        StandIn.idleUntil(() -> !hitNames(activity).isEmpty());
        return activity;
    }

    /** Taps the filter item and starts the filter screen it asks for; waits until its keys are loaded. */
    private static Activity openFilters(Activity results) throws Exception {
        // The filter item starts the filter screen for a result. The test builds that screen from
        // the started intent itself.
        shadowOf(results).clickMenuItem(R.id.menu_filter);
        Activity filters = Robolectric.buildActivity(FilterActivity.class,
                shadowOf(results).getNextStartedActivityForResult().intent).setup().get();
        // The newest dialog right after setup is taken as the screen's loading dialog. The wait
        // ends once it is gone or hidden, or if no dialog exists at all.
        Dialog loading = ShadowDialog.getLatestDialog();
        StandIn.idleUntil(() -> loading == null || !loading.isShowing());
        return filters;
    }

    /** Goes back from the filter screen, unless it closed itself, and hands its result to the result screen. */
    private static void closeFilters(Activity results, Activity filters) throws Exception {
        // Pressing back on a screen that is already finishing is skipped, because the screen has
        // already set its result and closed.
        if (!filters.isFinishing()) {
            filters.onBackPressed();
        }
        // The request intent names FilterActivity, so the result screen handles the filter's
        // result code and data as the answer to its filter request.
        shadowOf(results).receiveResult(new Intent(results, FilterActivity.class), shadowOf(filters).getResultCode(),
                shadowOf(filters).getResultIntent());
        // Applying filters reloads the list, so the method returns only after some hit is shown
        // again.
        StandIn.idleUntil(() -> !hitNames(results).isEmpty());
    }

    /**
     * Polls until the text is shown anywhere in the window. The assertion repeats the check so
     * that a failure lists every shown text.
     */
    private static void idleUntilShown(Activity activity, String text) throws Exception {
        StandIn.idleUntil(() -> shownTexts(activity).contains(text));
        assertTrue(shownTexts(activity).toString(), shownTexts(activity).contains(text));
    }

    /** Robolectric's SearchManager knows no searchable activity; this one answers with the app's default searchable one, as Android does. */
    @Implements(SearchManager.class)
    public static class ShadowSearchableManager {
        /**
         * Whatever component is asked about, the answer is always built for the app's default
         * searchable activity. That activity's name comes from the application meta-data key
         * "android.app.default_searchable". Its configuration is read from the
         * "android.app.searchable" XML meta-data of that activity. The result is then built by
         * SearchableInfo's static getActivityMetaData, called through reflection.
         */
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName component) throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            PackageManager packages = context.getPackageManager();
            String name = packages.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("android.app.default_searchable");
            ComponentName searchable = new ComponentName(context, name);
            XmlResourceParser xml = packages.getActivityInfo(searchable, PackageManager.GET_META_DATA)
                    .loadXmlMetaData(packages, "android.app.searchable");
            return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                    ClassParameter.from(Context.class, context), ClassParameter.from(XmlPullParser.class, xml),
                    ClassParameter.from(ComponentName.class, searchable));
        }
    }

    /**
     * Runs pending main-looper work first, so a dialog that was just requested exists and is the
     * newest one. A dialog must be open, since its window's decor view is returned as the root for
     * tap and find.
     */
    private static View dialog() {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /**
     * Reads only the grid's current child views, which means only laid-out rows. It keeps names
     * that are actually shown, so cells without a visible product_name, such as the loading cell,
     * are left out. If the screen has no result grid, the list is empty.
     */
    private static List<String> hitNames(Activity activity) {
        List<String> names = new ArrayList<>();
        GridView grid = activity.findViewById(R.id.searchResultsList);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.product_name);
            if (name != null && name.isShown()) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Taps the view showing text: its clickable ancestor, or its row in a list. */
    private static void tap(Object where, String text) {
        // The caller may pass either an activity, which is searched from its window's decor view,
        // or any view.
        View root = where instanceof Activity ? ((Activity) where).getWindow().getDecorView() : (View) where;
        View view = find(root, text);
        assertTrue(text + " not in " + shownTexts(root), view != null);
        // Climbs from the matched text to the first ancestor that has a click listener. The climb
        // stops earlier at a direct child of a list, because list rows are clicked through the
        // list, not through listeners.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // A row's position is taken from the adapter view itself, so the click reports the
            // same position and id as a real tap.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        ShadowLooper.idleMainLooper();
    }

    /** A finger put on the middle of the view and moved up by dy pixels (0 for a tap), dispatched by the window to whatever is on top there. */
    private static void swipe(Activity activity, View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Coordinates are the view's centre in window space, because the touch is dispatched from
        // the decor view.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // The move is spread over ten steps 10 ms apart. With dy = 300, step 3 is at y − 90
            // and step 10 at y − 300. With dy = 0 every event stays on the same point, so the
            // gesture works as a tap.
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * step, MotionEvent.ACTION_MOVE, x, y - dy * step / 10f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y - dy, 0));
        // Advancing the clock by a second lets scrolling, app bar lifting and any pending click
        // run to completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View find(View view, String text) {
        // Matches only shown TextViews whose text has exactly the same characters, compared with
        // contentEquals so styled text also matches. The search is depth first in child order, so
        // the first match wins.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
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

    /**
     * Collects the non-empty texts of shown TextViews, depth first, from an activity's decor view
     * or from a given view.
     */
    private static List<String> shownTexts(Object where) {
        View view = where instanceof Activity ? ((Activity) where).getWindow().getDecorView() : (View) where;
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
