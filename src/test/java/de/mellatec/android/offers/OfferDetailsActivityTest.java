/*
 * Checks the offer screens. ProductOfferListActivity lists product 1001's offers, and a tap goes
 * out to a web page on a phone; on a tablet configuration the info button instead opens
 * OfferDetailsActivity with the shop's reviews. OfferDetailsActivity rebuilds its details from a
 * restored state, and the offer list copes with a missing or unknown product. openOfferListOf1001
 * waits for the full list, and addressOf reads a view that may not exist yet. Lifecycles are run
 * step by step through ActivityController so that data can arrive before the first layout.
 */
package de.mellatec.android.offers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import org.robolectric.shadows.ShadowToast;

/** The offer list and the offer details with the shop's reviews (job 10). */
@RunWith(RobolectricTestRunner.class)
public class OfferDetailsActivityTest {

    @Test
    public void offerListClicksOutAndTheTwoPaneDetailsShowAndOpenAShopReview() throws Exception {
        Activity phoneList = openOfferListOf1001();
        ListView offers = phoneList.findViewById(android.R.id.list);
        // On a phone, a tap on the third offer starts an ACTION_VIEW intent to the offer's web
        // address instead of a details screen.
        offers.performItemClick(offers.getChildAt(2), 2, 2);
        Intent clickout = shadowOf(phoneList).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, clickout.getAction());
        assertEquals("https://www.technikhaus.example/artikel/galaxy-s23-128-schwarz?ref=preisvergleich", clickout.getDataString());

        // From here on, resources resolve for a wide, tall screen, so the list built next uses its
        // two-pane layout. This holds for the rest of this test.
        RuntimeEnvironment.setQualifiers("sw600dp-w800dp-h1280dp-mdpi");
        Activity tabletList = openOfferListOf1001();
        ((ListView) tabletList.findViewById(android.R.id.list)).getChildAt(2).findViewById(R.id.infoButton).performClick();
        // The answers come before the window's first layout, as a fast network's do.
        ActivityController<OfferDetailsActivity> controller = Robolectric.buildActivity(OfferDetailsActivity.class,
                shadowOf(tabletList).getNextStartedActivity()).create().start().postCreate(null).resume();
        Activity details = controller.get();
        // getCount is the adapter's size, which is known before layout, unlike the child count.
        // The view is null-checked because the fragment's view may not be inflated yet.
        StandIn.idleUntil(() -> details.findViewById(R.id.shopReviewsGridView) != null
                && ((GridView) details.findViewById(R.id.shopReviewsGridView)).getCount() == 2);
        // visible attaches and lays out the window, after which the two reviews become child
        // views.
        controller.visible();
        StandIn.idleUntil(() -> ((GridView) details.findViewById(R.id.shopReviewsGridView)).getChildCount() == 2);

        View pane = details.findViewById(R.id.offerDetailsFragment);
        // The price is formatted German style, with a decimal comma and a trailing euro sign.
        assertEquals("649,00 €", ((TextView) pane.findViewById(R.id.price)).getText().toString());
        assertEquals("2 Shopbewertungen", ((TextView) pane.findViewById(R.id.shopRatingCount)).getText().toString());
        assertEquals(View.VISIBLE, pane.findViewById(R.id.shopReviewsFragment).getVisibility());
        GridView reviews = pane.findViewById(R.id.shopReviewsGridView);
        assertEquals(2, reviews.getChildCount());
        View first = reviews.getChildAt(0);
        assertEquals("Schnell und zuverlässig", ((TextView) first.findViewById(R.id.reviewTitle)).getText().toString());
        // The click's effect is checked by the class name of the next started intent.
        reviews.performItemClick(first, 0, 0);
        assertEquals(ShopReviewDetailsActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offerDetailsOpenedByLinkShowTheShopAlsoWhenRestored() throws Exception {
        // 500102L is an offer id. The same link intent is reused for the restored instance, as
        // after a process restart.
        Intent link = OfferDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), 500102L);
        ActivityController<OfferDetailsActivity> first = Robolectric.buildActivity(OfferDetailsActivity.class, link).setup();
        // addressOf gives an empty string while the view is absent, so this wait also covers the
        // fragment not being inflated yet.
        StandIn.idleUntil(() -> addressOf(first.get()).length() > 0);
        Bundle state = new Bundle();
        // The bundle is filled before the lifecycle ends. It then feeds create,
        // restoreInstanceState and postCreate of the new instance.
        first.saveInstanceState(state).pause().stop().destroy();

        // As after the process was killed: the details fragment comes back by its offer id alone.
        ActivityController<OfferDetailsActivity> restored = Robolectric.buildActivity(OfferDetailsActivity.class, link)
                .create(state).start().restoreInstanceState(state).postCreate(state).resume().visible();
        StandIn.idleUntil(() -> addressOf(restored.get()).length() > 0);
        // The address view joins the address lines with newlines.
        assertEquals("EM24 Handels GmbH\nAm Hafen 3\n20457 Hamburg", addressOf(restored.get()));
    }

    @Test
    public void offerListWithoutAProductOrForAnUnknownOneStaysOpen() throws Exception {
        // ACTION_VIEW with no data and no ARG_PRODUCT extra gives no product at all. The activity
        // still builds and its list shows no rows.
        Intent plainLink = new Intent(Intent.ACTION_VIEW, null, RuntimeEnvironment.getApplication(), ProductOfferListActivity.class);
        Activity noProduct = Robolectric.buildActivity(ProductOfferListActivity.class, plainLink).setup().get();
        assertEquals(0, ((ListView) noProduct.findViewById(android.R.id.list)).getChildCount());

        // 999999L has no offers in the served data, and the failed fetch shows up as a toast.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), ProductOfferListActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("ARG_PRODUCT", 999999L);
        Robolectric.buildActivity(ProductOfferListActivity.class, unknown).setup();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Fehler beim Abruf der Angebotsdaten!", ShadowToast.getTextOfLatestToast());
    }

    private static String addressOf(Activity details) {
        TextView address = details.findViewById(R.id.address);
        // The view is null until the details fragment has inflated its layout.
        return address == null ? "" : address.getText().toString();
    }

    /** The offer list as the product page's "Preise vergleichen" opens it, once its three offers show. */
    private static Activity openOfferListOf1001() throws InterruptedException {
        // The product id is put as a long extra under ARG_PRODUCT.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductOfferListActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("ARG_PRODUCT", 1001L);
        Activity list = Robolectric.buildActivity(ProductOfferListActivity.class, intent).setup().get();
        // Three rows is product 1001's full offer count, so the wait ends only when all of them
        // are laid out.
        StandIn.idleUntil(() -> ((ListView) list.findViewById(android.R.id.list)).getChildCount() == 3);
        return list;
    }
}
