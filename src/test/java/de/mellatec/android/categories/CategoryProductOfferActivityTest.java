/*
 * Opens a category link through whichever activity the package manager resolves for it, then
 * follows the activity that handler starts into CategoryProductOfferActivity. It checks the
 * product grid before and after choosing the second sort option. The handler is looked up rather
 * than named, so the manifest's intent filter is exercised as it would be for a real link.
 */
package de.mellatec.android.categories;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import de.mellatec.android.StandIn;
import de.mellatec.android.pro.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A leaf category link opens the category's product list (job 7), which sorts by price on request. */
@RunWith(RobolectricTestRunner.class)
public class CategoryProductOfferActivityTest {

    @Test
    public void categoryLinkListsItsProductsSortedByPrice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage keeps the resolution inside the app, so get(0) picks the app's own handler.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://de.mellatec.android.pro/show/kategorie/101"))
                .setPackage(context.getPackageName());
        String handler = context.getPackageManager().queryIntentActivities(link, 0).get(0).activityInfo.name;
        Activity categories = Robolectric.buildActivity(Class.forName(handler).asSubclass(Activity.class), link).setup().get();
        // The handler forwards by starting another activity. Robolectric only records that intent,
        // so the test waits for it and then builds the target activity itself.
        StandIn.idleUntil(() -> shadowOf(categories).peekNextStartedActivity() != null);

        Activity list = Robolectric.buildActivity(CategoryProductOfferActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();
        GridView grid = list.findViewById(R.id.searchResultsList);
        StandIn.idleUntil(() -> grid.getChildCount() > 0);
        // The toolbar title is the leaf category's name.
        assertEquals("Smartphones", ((CollapsingToolbarLayout) list.findViewById(R.id.collapsing_toolbar)).getTitle());

        shadowOf(list).clickMenuItem(R.id.menu_sort);
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the sort dialog's list is the price order that the first two names then
        // reflect.
        sort.getListView().performItemClick(null, 1, 1);
        // Waiting on the first name keeps the assertion from reading rows that are still from the
        // unsorted answer.
        StandIn.idleUntil(() -> names(grid).size() > 0 && names(grid).get(0).startsWith("Samsung Galaxy A54"));
        assertEquals(List.of("Samsung Galaxy A54 5G 128GB Awesome Graphite", "Google Pixel 8 256GB Obsidian"),
                names(grid).subList(0, 2));
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.product_name)).getText().toString());
        }
        return names;
    }
}
