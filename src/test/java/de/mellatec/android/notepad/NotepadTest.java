/*
 * Follows one product from its page onto the notepad. The memo button on ProductActivity stores
 * product 1004 in the ProductRepository singleton, NotepadActivity lists it, its fragment builds a
 * share text, and the grid's action mode deletes it. The repository is checked from both screens,
 * which read the same instance through getInstance.
 */
package de.mellatec.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import de.mellatec.android.StandIn;
import de.mellatec.android.data.ProductRepository;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.ProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job 11: a product noted from its page is listed on the notepad, shared with the others, and deleted there. */
@RunWith(RobolectricTestRunner.class)
public class NotepadTest {

    private static final String NAME = "Apple iPhone 15 128GB Schwarz";

    @Test
    public void productNotedFromItsPageIsListedSharedAndDeleted() throws Exception {
        Intent open = ProductActivity.intentFor(RuntimeEnvironment.getApplication(), 1004, "Startseite-Top-Produkte");
        Activity productPage = Robolectric.buildActivity(ProductActivity.class, open).setup().get();
        CollapsingToolbarLayout title = productPage.findViewById(R.id.collapsing_toolbar);
        // The memo button is clicked only after the title shows the name, so the product data it
        // stores has loaded.
        StandIn.idleUntil(() -> NAME.equals(String.valueOf(title.getTitle())));
        productPage.findViewById(R.id.fab_memo).performClick();
        // The repository is queried by the id as a string.
        assertTrue(ProductRepository.getInstance(productPage).hasProduct("1004"));

        AppCompatActivity notepad = Robolectric.buildActivity(NotepadActivity.class, NotepadActivity.createIntent(productPage)).setup().get();
        GridView grid = notepad.findViewById(R.id.noticedList);
        // populateItems has the shadow grid create its rows without a layout pass.
        shadowOf(grid).populateItems();
        assertEquals(NAME, ((TextView) grid.getChildAt(0).findViewById(R.id.noticed_prodcut)).getText().toString());
        NotepadFragment fragment = (NotepadFragment) notepad.getSupportFragmentManager().findFragmentById(R.id.notepadFragment);
        // createShareSearchIntent is called on the fragment directly. Its EXTRA_TEXT must hold the
        // name and the product path.
        String shared = fragment.createShareSearchIntent().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains(NAME) && shared.contains("/produkt/1004"));

        // Checking item 0 brings up the action mode. It is read from the private field
        // mChoiceActionMode by reflection, because its menu has no view to click.
        grid.setItemChecked(0, true);
        ActionMode mode = ReflectionHelpers.getField(grid, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // Deletion must empty both the repository and the grid's adapter, which are checked
        // separately.
        assertEquals(0, ProductRepository.getInstance(notepad).countProducts());
        assertEquals(0, grid.getAdapter().getCount());
    }
}
