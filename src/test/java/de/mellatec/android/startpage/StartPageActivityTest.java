package de.mellatec.android.startpage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

/** The launcher starts through the real Application and shows the stand-in's top categories and products. */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    @Test
    public void launcherShowsTopCategoriesAndTopProducts() throws Exception {
        Activity activity = launch();

        List<String> texts = shownTexts(activity.getWindow().getDecorView());
        // The whole text list is the failure message, so a miss shows what actually was on screen.
        assertTrue(texts.toString(), texts.contains("Elektronik"));
        assertTrue(texts.toString(), texts.contains("Apple iPhone 15 128GB Schwarz"));
    }

    /**
     * Starts the manifest's launcher activity and runs the main looper until both lists are filled.
     * The start page's savings advisor reads the ObjectBox store, whose native library not every
     * platform has.
     */
    static Activity launch() throws Exception {
        StandIn.assumeObjectBoxLoads();
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The first matching activity is taken; if this package has no launcher activity, get(0)
        // on the empty list throws IndexOutOfBoundsException.
        String launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        // setup() runs create, start, postCreate, resume and visible, so the views exist for the
        // findViewById calls below; passing the intent gives the activity the launcher action and
        // category.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
        RecyclerView categories = activity.findViewById(R.id.card_top_categories_list);
        RecyclerView products = activity.findViewById(R.id.card_top_products_list);
        // Both lists report 0 children until their data is bound, so waiting for both keeps every
        // caller from reading a half-empty screen.
        StandIn.idleUntil(() -> categories.getChildCount() > 0 && products.getChildCount() > 0);
        return activity;
    }

    /**
     * Collects in pre-order, a view's own text before its children's, so the order follows the
     * view tree, not screen position; isShown() also checks every ancestor, so text under a hidden
     * parent is left out even when the TextView itself is visible.
     */
    static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
