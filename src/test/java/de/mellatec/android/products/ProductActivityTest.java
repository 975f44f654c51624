package de.mellatec.android.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import de.mellatec.android.StandIn;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.gallery.ProductGalleryViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A product link opens the product page (job 8); its pictures open the gallery (job 9). */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    @Test
    public void productLinkShowsNameRatingLowestPriceOfferCountAndPriceHistory() throws Exception {
        Activity page = openProduct1001();

        CollapsingToolbarLayout appBar = page.findViewById(R.id.collapsing_toolbar);
        assertEquals("Samsung Galaxy S23 128GB Phantom Black", appBar.getTitle());
        assertTrue("room for the expanded title", appBar.getHeight() > page.findViewById(R.id.toolbar).getHeight());
        // Tests 86 (one), users 80 and 100: a weighted 88.7 percent.
        View rating = page.findViewById(R.id.product_rating_card);
        assertEquals("89%", text(rating, R.id.ratingValue));
        assertEquals(4.43f, ((RatingBar) rating.findViewById(R.id.ratingBar)).getRating(), 0.05f);
        assertEquals("599,00 €", text(page.findViewById(R.id.product_offer_cardlist), R.id.price));
        assertEquals("Preise vergleichen (3)", text(page, R.id.product_offer_openlist_button_label));
        assertEquals("Preisverlauf der letzten Woche", text(page, R.id.pricechart_title));
        assertEquals("3 Vorteile", text(page, R.id.pros_title));
        assertEquals("kompakte Bauweise", text(page, R.id.pro2));
    }

    @Test
    public void galleryOpensAtTheTappedPictureAndPagesThroughTheProductsPictures() throws Exception {
        Activity page = openProduct1001();
        page.findViewById(R.id.thumb2).performClick();
        Intent gallery = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductGalleryViewPagerActivity.class.getName(), gallery.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(ProductGalleryViewPagerActivity.class, gallery).setup().get();
        ViewPager pager = activity.findViewById(R.id.galleryPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);
        Fragment third = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        ImageView picture = third.getView().findViewById(R.id.productImage);
        StandIn.idleWithClockUntil(() -> picture.getDrawable() != null);
        assertNotNull("the stand-in's picture", picture.getDrawable());
    }

    /** Starts the activity the product link resolves to and waits until the page is filled. */
    private static Activity openProduct1001() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://de.mellatec.android.pro/products/1001"))
                .setPackage(context.getPackageName());
        String handler = context.getPackageManager().queryIntentActivities(link, 0).get(0).activityInfo.name;
        Activity page = Robolectric.buildActivity(Class.forName(handler).asSubclass(Activity.class), link).setup().get();
        StandIn.idleWithClockUntil(() -> !text(page, R.id.pros_title).isEmpty() && !text(page, R.id.pricechart_title).isEmpty()
                && ((ImageView) page.findViewById(R.id.thumb2)).getDrawable() != null);
        return page;
    }

    private static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
