/*
 * Drives CategoriesActivity under Robolectric through its entry points (the page intent, the
 * drawer intent and a content link) and checks the top-categories grid it fills. Every test starts
 * the activity through open, then calls topCategoriesGrid, which waits until exactly one
 * CategoriesFragment in top-categories mode has rows, so later reads of the grid see loaded data.
 * names turns the grid's visible rows into their category_name texts, which the assertions compare
 * by content and by position. Some tests then reach into the activity's tabs, pager and idling
 * tracker, or into the CategoryTreeManager singleton.
 */
package de.mellatec.android.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import androidx.test.espresso.IdlingResource;

import de.mellatec.android.StandIn;
import de.mellatec.android.TrackerProvider;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.category.model.Category;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The categories screen (job 6) as the start page's "Mehr" and the drawer's "Kategorien" open it. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {

    @Test
    public void moreShowsTheRootsTopCategoriesThenATapGoesDownTheTree() throws Exception {
        // Page 0 is the top-categories tab here. The index from names is reused as a child index,
        // which holds because names reads the children in order.
        CategoriesActivity activity = open(CategoriesActivity.createIntentForPage(RuntimeEnvironment.getApplication(), 0)).get();
        RecyclerView grid = topCategoriesGrid(activity);
        assertTrue(names(grid).toString(), names(grid).contains("Elektronik") && names(grid).contains("Drogerie & Gesundheit"));

        // The wait needs both a child to appear and a root entry to disappear. The grid is
        // refilled in place, so either condition alone can be true in the middle of the update.
        grid.getChildAt(names(grid).indexOf("Elektronik")).performClick();
        StandIn.idleUntil(() -> names(grid).contains("Kopfhörer") && !names(grid).contains("Drogerie & Gesundheit"));
        assertTrue(names(grid).toString(), names(grid).contains("Smartphones") && names(grid).contains("Kopfhörer"));
        assertFalse(names(grid).toString(), names(grid).contains("Drogerie & Gesundheit"));
        // The subtitle names the category the tap went into.
        assertEquals("Elektronik", activity.getSupportActionBar().getSubtitle());
    }

    /** The second opening finds the tree loaded and hands the root over before the pager's first layout. */
    @Test
    public void drawerOpeningAgainStillShowsTheTopCategories() throws Exception {
        // The same intent object serves both openings, so the only difference between them is what
        // the first activity left behind, such as the loaded tree.
        Intent drawer = CategoriesActivity.createIntent(RuntimeEnvironment.getApplication());
        ActivityController<CategoriesActivity> first = open(drawer);
        assertTrue(names(topCategoriesGrid(first.get())).contains("Elektronik"));
        // The first activity is destroyed before the second opens, so the second cannot reuse its
        // fragments or views.
        first.pause().stop().destroy();

        assertTrue(names(topCategoriesGrid(open(drawer).get())).contains("Elektronik"));
    }

    /** An empty answer (a category the server does not know) ends its request once: the idling counter stays whole. */
    @Test
    public void emptyTopCategoriesAnswerEndsItsRequestOnce() throws Exception {
        CategoriesActivity activity = open(CategoriesActivity.createIntentForPage(RuntimeEnvironment.getApplication(), 0)).get();
        topCategoriesGrid(activity);
        Category unknown = new Category();
        // No category in the served data has this id, so the request for its children comes back
        // empty.
        unknown.category_id = 999;
        unknown.description = "Unbekannt";

        // The selection is called directly rather than through a grid click, and starts the
        // request for the unknown category at position 0.
        activity.onCategorySelected(unknown, 0);
        IdlingResource tracker = ((TrackerProvider) activity.getApplication()).getTracker();
        // The tracker is the application's IdlingResource. The wait ends once it reports idle, and
        // the assertion then confirms it still does.
        StandIn.idleUntil(tracker::isIdleNow);
        assertTrue(tracker.isIdleNow());
    }

    /**
     * Back from another screen, the page the user left is shown: not the one the start page's "Mehr" asked
     * for, nor, after a rotation, the one saved then.
     */
    @Test
    public void returningShowsThePageTheUserLeft() throws Exception {
        ActivityController<CategoriesActivity> more = open(CategoriesActivity.createIntentForPage(RuntimeEnvironment.getApplication(), 0));
        topCategoriesGrid(more.get());
        // Selecting tab 1 moves the pager away from the page 0 the intent asked for. The restart
        // cycle that follows keeps the same activity instance, so the intent still says 0.
        more.get().tabLayout.getTabAt(1).select();
        more.pause().stop().restart().resume();
        assertEquals(1, more.get().getPager().getCurrentItem());
        more.pause().stop().destroy();

        ActivityController<CategoriesActivity> drawer = open(CategoriesActivity.createIntent(RuntimeEnvironment.getApplication()));
        // recreate saves and restores instance state, so the new instance holds a saved page.
        // Selecting tab 0 afterwards makes the saved page differ from the current one.
        drawer.recreate();
        drawer.get().tabLayout.getTabAt(0).select();
        drawer.pause().stop().restart().resume();
        assertEquals(0, drawer.get().getPager().getCurrentItem());
    }

    /** A content link whose last segment is no category id leaves the categories screen showing the root. */
    @Test
    public void contentLinkWithoutACategoryIdShowsTheRoot() throws Exception {
        // The last segment abc is not a number, so no category id can be read from it. The
        // explicit component routes the link to CategoriesActivity regardless of intent filters.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("content://de.mellatec.android/category/abc"),
                RuntimeEnvironment.getApplication(), CategoriesActivity.class);
        assertTrue(names(topCategoriesGrid(open(link).get())).contains("Elektronik"));
    }

    /** The category tree the screen loaded, children pointing back at their parent, goes through a Parcel. */
    @Test
    public void loadedCategoryTreeSurvivesAParcel() throws Exception {
        CategoriesActivity activity = open(CategoriesActivity.createIntent(RuntimeEnvironment.getApplication())).get();
        topCategoriesGrid(activity);
        // topCategoriesGrid has already waited for loading, so the singleton's current category is
        // the root with its children.
        Category root = CategoryTreeManager.getInstance(activity).getCurrentCategory();
        assertSame(root, root.children.get(0).parentCategory);

        // The parcel is rewound with setDataPosition(0) because createFromParcel reads from the
        // current position, and after writing that position is the end.
        Parcel parcel = Parcel.obtain();
        root.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Category read = Category.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The children are compared by toString because the read tree is a new object graph. The
        // assertSame below shows that the back reference points at the new root itself.
        assertEquals(root.children.toString(), read.children.toString());
        assertSame(read, read.children.get(0).parentCategory);
    }

    private static ActivityController<CategoriesActivity> open(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the activity is laid out
        // but may still be loading data.
        return Robolectric.buildActivity(CategoriesActivity.class, intent).setup();
    }

    /** The top categories tab's grid, once it shows categories. */
    private static RecyclerView topCategoriesGrid(CategoriesActivity activity) throws InterruptedException {
        // A list is used so the lambda can fill it. It is cleared on every poll so that fragments
        // counted in an earlier poll are not kept.
        List<RecyclerView> grids = new ArrayList<>();
        StandIn.idleUntil(() -> {
            grids.clear();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CategoriesFragment
                        && fragment.getArguments().getInt("catFragmentMode") == CategoriesFragment.MODE_TOP_CATEGORIES) {
                    grids.add(((CategoriesFragment) fragment).recyclerView);
                }
            }
            // The wait needs exactly one matching fragment, its recyclerView already created, and
            // at least one child laid out. A second match would be a leftover fragment, and the
            // assertEquals after the wait reports it.
            return grids.size() == 1 && grids.get(0) != null && grids.get(0).getChildCount() > 0;
        });
        assertEquals(1, grids.size());
        return grids.get(0);
    }

    /**
     * Only laid-out children are read, so entries scrolled off screen are missing from the list.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.category_name)).getText().toString());
        }
        return names;
    }
}
