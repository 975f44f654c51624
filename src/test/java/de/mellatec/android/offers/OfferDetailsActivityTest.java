package de.mellatec.android.offers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import de.mellatec.android.StandIn;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.detail.ShopReviewDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The offer list and the offer details with the shop's reviews (job 10). */
@RunWith(RobolectricTestRunner.class)
public class OfferDetailsActivityTest {

    @Test
    public void offerListClicksOutAndTheTwoPaneDetailsShowAndOpenAShopReview() throws Exception {
        Activity phoneList = openOfferListOf1001();
        ListView offers = phoneList.findViewById(android.R.id.list);
        offers.performItemClick(offers.getChildAt(2), 2, 2);
        Intent clickout = shadowOf(phoneList).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, clickout.getAction());
        assertEquals("https://www.technikhaus.example/artikel/galaxy-s23-128-schwarz?ref=preisvergleich", clickout.getDataString());

        RuntimeEnvironment.setQualifiers("sw600dp-w800dp-h1280dp-mdpi");
        Activity tabletList = openOfferListOf1001();
        ((ListView) tabletList.findViewById(android.R.id.list)).getChildAt(2).findViewById(R.id.infoButton).performClick();
        // The answers come before the window's first layout, as a fast network's do.
        ActivityController<OfferDetailsActivity> controller = Robolectric.buildActivity(OfferDetailsActivity.class,
                shadowOf(tabletList).getNextStartedActivity()).create().start().postCreate(null).resume();
        Activity details = controller.get();
        StandIn.idleUntil(() -> details.findViewById(R.id.shopReviewsGridView) != null
                && ((GridView) details.findViewById(R.id.shopReviewsGridView)).getCount() == 2);
        controller.visible();
        StandIn.idleUntil(() -> ((GridView) details.findViewById(R.id.shopReviewsGridView)).getChildCount() == 2);

        View pane = details.findViewById(R.id.offerDetailsFragment);
        assertEquals("649,00 €", ((TextView) pane.findViewById(R.id.price)).getText().toString());
        assertEquals("2 Shopbewertungen", ((TextView) pane.findViewById(R.id.shopRatingCount)).getText().toString());
        assertEquals(View.VISIBLE, pane.findViewById(R.id.shopReviewsFragment).getVisibility());
        GridView reviews = pane.findViewById(R.id.shopReviewsGridView);
        assertEquals(2, reviews.getChildCount());
        View first = reviews.getChildAt(0);
        assertEquals("Schnell und zuverlässig", ((TextView) first.findViewById(R.id.reviewTitle)).getText().toString());
        reviews.performItemClick(first, 0, 0);
        assertEquals(ShopReviewDetailsActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    /** The offer list as the product page's "Preise vergleichen" opens it, once its three offers show. */
    private static Activity openOfferListOf1001() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductOfferListActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("ARG_PRODUCT", 1001L);
        Activity list = Robolectric.buildActivity(ProductOfferListActivity.class, intent).setup().get();
        StandIn.idleUntil(() -> ((ListView) list.findViewById(android.R.id.list)).getChildCount() == 3);
        return list;
    }
}
