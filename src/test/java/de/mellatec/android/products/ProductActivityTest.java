/*
 * Opens product pages through the activity the package manager resolves for a product link and
 * waits with StandIn.idleWithClockUntil for data and images. It checks the filled page, the
 * picture gallery, pull to refresh, a second link delivered through newIntent, a product with only
 * a large image, and row reuse in the review list. link, openLink and openProduct1001 form the
 * opening path, with openProduct1001 waiting for three marks of a complete page. pullToRefresh
 * drives the SwipeRefreshLayout with synthetic touch events and then calls its listener itself.
 */
package de.mellatec.android.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import de.mellatec.android.StandIn;
import de.mellatec.android.data.ProductRepository;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.detail.ReviewsActivity;
import de.mellatec.android.products.gallery.ProductGalleryViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A product link opens the product page (job 8); its pictures open the gallery (job 9). */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    @Test
    public void productLinkShowsNameRatingLowestPriceOfferCountAndPriceHistory() throws Exception {
        Activity page = openProduct1001();

        CollapsingToolbarLayout appBar = page.findViewById(R.id.collapsing_toolbar);
        assertEquals("Samsung Galaxy S23 128GB Phantom Black", appBar.getTitle());
        // The collapsing toolbar must be taller than the plain toolbar for the expanded title to
        // fit.
        assertTrue("room for the expanded title", appBar.getHeight() > page.findViewById(R.id.toolbar).getHeight());
        // Tests 86 (one), users 80 and 100: a weighted 88.7 percent.
        View rating = page.findViewById(R.id.product_rating_card);
        // The weighted 88.7 percent rounds to 89 for display.
        assertEquals("89%", text(rating, R.id.ratingValue));
        // 88.7 percent of five stars is 4.435. The 0.05 tolerance allows for the rating bar's
        // stepping.
        assertEquals(4.43f, ((RatingBar) rating.findViewById(R.id.ratingBar)).getRating(), 0.05f);
        assertEquals("599,00 €", text(page.findViewById(R.id.product_offer_cardlist), R.id.price));
        // The button label carries the offer count in parentheses.
        assertEquals("Preise vergleichen (3)", text(page, R.id.product_offer_openlist_button_label));
        assertEquals("Preisverlauf der letzten Woche", text(page, R.id.pricechart_title));
        assertEquals("3 Vorteile", text(page, R.id.pros_title));
        assertEquals("kompakte Bauweise", text(page, R.id.pro2));
    }

    @Test
    public void galleryOpensAtTheTappedPictureAndPagesThroughTheProductsPictures() throws Exception {
        Activity page = openProduct1001();
        // thumb2 is the second picture, so the gallery should open at index 1.
        page.findViewById(R.id.thumb2).performClick();
        Intent gallery = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductGalleryViewPagerActivity.class.getName(), gallery.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(ProductGalleryViewPagerActivity.class, gallery).setup().get();
        ViewPager pager = activity.findViewById(R.id.galleryPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);
        // instantiateItem gives the fragment of page 2, whose view holds the picture.
        Fragment third = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        ImageView picture = third.getView().findViewById(R.id.productImage);
        // The picture loads with a delay, hence a wait that also moves the clock on.
        StandIn.idleWithClockUntil(() -> picture.getDrawable() != null);
        assertNotNull("the stand-in's picture", picture.getDrawable());
    }

    @Test
    public void pullToRefreshShowsTheDatasheetOnceAndEndsAlsoForAProductNoLongerListed() throws Exception {
        Activity page = openProduct1001();
        ViewGroup datasheet = page.findViewById(R.id.product_datasheet_container);
        // Two datasheet sections. The same count after the refresh shows that the sections were
        // replaced, not appended.
        assertEquals(2, datasheet.getChildCount());
        pullToRefresh(page);
        assertEquals(2, datasheet.getChildCount());

        // Id 9999 has no product data. The toast marks that the failed load has finished, and the
        // refresh that follows must still end.
        Activity gone = openLink(9999).get();
        StandIn.idleWithClockUntil(() -> "Keine Produktdaten gefunden!".equals(ShadowToast.getTextOfLatestToast()));
        pullToRefresh(gone);
    }

    @Test
    public void aSecondProductLinkLeavesTheFirstProductAloneAndShowsNoneOfItsPictures() throws Exception {
        ActivityController<? extends Activity> controller = openLink(1001);
        Activity page = openProduct1001(controller);
        page.findViewById(R.id.fab_memo).performClick();
        ProductRepository notepad = ProductRepository.getInstance(page);
        assertTrue(notepad.hasProduct("1001"));

        // The second link is delivered to the same activity instance between pause and resume.
        controller.pause().newIntent(link(1004)).resume();
        page.findViewById(R.id.fab_memo).performClick(); // before the second product has loaded
        // Clicking the memo button while product 1001 is still on screen must not remove that
        // product's note.
        assertTrue("the first product stays noted", notepad.hasProduct("1001"));
        CollapsingToolbarLayout appBar = page.findViewById(R.id.collapsing_toolbar);
        StandIn.idleWithClockUntil(() -> "Apple iPhone 15 128GB Schwarz".equals(String.valueOf(appBar.getTitle())));
        StandIn.idleWithClockUntil(() -> ((ImageView) page.findViewById(R.id.thumb2)).getDrawable() != null);
        // Once product 1004's second thumbnail has loaded, thumb3 must be empty rather than keep
        // product 1001's picture.
        assertNull("the first product's third picture", ((ImageView) page.findViewById(R.id.thumb3)).getDrawable());
    }

    @Test
    public void aProductWithoutAnImageListShowsItsLargeImage() throws Exception {
        Activity page = openLink(1009).get();
        StandIn.idleWithClockUntil(() -> ((ImageView) page.findViewById(R.id.main_thumb)).getDrawable() != null);
        // Without an image list, the thumbnail strip is hidden and the main image shows the large
        // image.
        assertEquals(View.GONE, page.findViewById(R.id.vertical_thumb_container).getVisibility());
    }

    @Test
    public void aReviewRowScrolledIntoViewShowsNoLogoOfTheReviewScrolledOut() throws Exception {
        // A short window: two of the product's three reviews fit, the third comes in as the list scrolls.
        RuntimeEnvironment.setQualifiers("w320dp-h240dp");
        Application app = RuntimeEnvironment.getApplication();
        // launch starts the activity from the application context, so the started intent is taken
        // from the application's shadow.
        ReviewsActivity.launch(app, 1012);
        Activity reviews = Robolectric.buildActivity(ReviewsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = reviews.findViewById(R.id.review_list);
        // Highest score first: only the first review has a reviewer's logo.
        StandIn.idleWithClockUntil(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.brandImage)).getDrawable() != null);
        // Only two of the three rows fit the short window.
        assertEquals(2, list.getChildCount());
        // Scrolling one pixel past the first row's bottom moves that row out, so the list reuses
        // its view for the third review.
        list.scrollListBy(list.getChildAt(0).getBottom() + 1);
        assertEquals(1, list.getFirstVisiblePosition());
        View third = list.getChildAt(1);
        assertEquals("Elektrische Zahnbürsten im Vergleich", text(third, R.id.reviewTitle));
        // The reused row must have its logo cleared, because the third review has none.
        assertNull(((ImageView) third.findViewById(R.id.brandImage)).getDrawable());
    }

    /** Pulls the page down as a finger does and waits until the refresh it starts has been answered. */
    private static void pullToRefresh(Activity page) throws InterruptedException {
        SwipeRefreshLayout layout = page.findViewById(R.id.fragment_product2_swiperefresh);
        // All events share one down time. Each event's time grows with y, so the events stay in
        // order.
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Seven events from y 0 to 1200 in steps of 200: a DOWN at 0, then MOVEs. The isRefreshing
        // check after the UP confirms the drag was long enough to start a refresh.
        for (int y = 0; y <= 1200; y += 200) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The UP ends the gesture at the last position, 200 ms after the final move.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 1400, MotionEvent.ACTION_UP, x, 1200, 0));
        assertTrue("pulled", layout.isRefreshing());
        // The layout calls its listener when the spinner's settle animation ends, which Robolectric, drawing no
        // frames, never does.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        // Refreshing stops once the answer arrives, whether it brought data or an error.
        StandIn.idleWithClockUntil(() -> !layout.isRefreshing());
    }

    /** The link to a product, as the app and the web site write it. */
    private static Intent link(long id) {
        // The product id is the last path segment of the link.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("app://de.mellatec.android.pro/products/" + id))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Starts the activity a product link resolves to. */
    private static ActivityController<? extends Activity> openLink(long id) throws Exception {
        Intent link = link(id);
        // The first resolved activity handles the link, so the manifest's filter decides which
        // screen opens.
        String handler = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0).get(0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(handler).asSubclass(Activity.class), link).setup();
    }

    private static Activity openProduct1001() throws Exception {
        return openProduct1001(openLink(1001));
    }

    /** Waits until the page of product 1001 is filled. */
    private static Activity openProduct1001(ActivityController<? extends Activity> controller) throws Exception {
        Activity page = controller.get();
        // The pros title, the price chart title and the second thumbnail fill separately, so all
        // three are awaited.
        StandIn.idleWithClockUntil(() -> !text(page, R.id.pros_title).isEmpty() && !text(page, R.id.pricechart_title).isEmpty()
                && ((ImageView) page.findViewById(R.id.thumb2)).getDrawable() != null);
        return page;
    }

    private static String text(Object parent, int id) {
        // Both an Activity and a View are accepted. Any other parent, or a view that is not a
        // TextView, fails with a ClassCastException.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
