/*
 * Loads the user reviews of one shop and lists them in a grid. The shop comes from the fragment
 * arguments. refresh and canReload ask the mobile API asynchronously for the first PAGE_SIZE
 * reviews, and ShopReviewsCallback builds a new ShopUserReviewAdapter from the reply and attaches
 * it to the grid. Tapping an item either expands or collapses its summary in place when the grid
 * has one column, or otherwise opens ShopReviewDetailsActivity for that review. Inside
 * OfferDetailsActivity the callback also reveals the parent's review container and sizes the grid
 * to its content.
 */
package de.mellatec.android.products.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import de.mellatec.android.BaseFragment;
import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.mobileapi.MobileApiRetrofitAdapter;
import de.mellatec.android.mobileapi.content.GetShopUserReviewsArgs;
import de.mellatec.android.mobileapi.model.Shop;
import de.mellatec.android.mobileapi.model.ShopUserReview;
import de.mellatec.android.offers.OfferDetailsActivity;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.detail.reviews.ShopUserReviewAdapter;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopReviewsFragment
    extends BaseFragment
    implements AdapterView.OnItemClickListener {

    public static String SHOP_KEY = "ShopReviewsFragment.shop";
    /**
     * Only the first 20 reviews are requested; no later page is fetched anywhere here.
     */
    private static final Integer PAGE_SIZE = 20;

    private Shop shop;
    private ShopUserReviewAdapter adapter;

    private static ShopReviewsFragment withArguments(Bundle args) {
        ShopReviewsFragment instance = new ShopReviewsFragment();
        instance.setArguments(args);
        return instance;
    }

    public static ShopReviewsFragment newInstance(Shop shop) {
        Bundle args = new Bundle();
        args.putParcelable(SHOP_KEY, shop);

        return withArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("missing arguments");
        }

        // Unlike the detail fragments, the shop is read only from the arguments, so setShop writes
        // into them to keep a new shop across recreation.
        shop = args.getParcelable(SHOP_KEY);
        if (shop == null) {
            throw new IllegalStateException("no shop");
        }
    }

    /**
     * Empties the current list, then reloads only when the shop reports at least one review; with
     * a count of zero the grid stays empty and no request is made.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.clear();
        }

        if (shop.userreviewCount > 0) {
            canReload();
        }
    }

    @Override
    public boolean canReload() {
        // Without a context the request is skipped, yet the call still reports true.
        if (getContext() == null) {
            return true;
        }

        // The loading indicator stays up until the callback hides it on success or failure.
        showLoading();

        ShopReviewsCallback onReviews = new ShopReviewsCallback();
        MobileApiRetrofitAdapter apiAdapter = MobileApiRetrofitAdapter.getInstance(
            getContext().getApplicationContext());

        // The call is enqueued, so its result arrives later in ShopReviewsCallback, possibly after
        // the fragment has left its activity.
        apiAdapter.getMobileApi()
            .getShopUserReviews(new GetShopUserReviewsArgs(shop.shopId, PAGE_SIZE))
            .enqueue(onReviews);

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createView(inflater, container, savedInstanceState, R.layout.shop_reviews_layout);

        GridView gridView = (GridView) contentLayout.findViewById(R.id.shopReviewsGridView);
        gridView.setOnItemClickListener(this);

        return contentLayout;
    }

    /**
     * Writes the shop back into the arguments, when they exist, so that onCreate reads it after
     * recreation; the list is not reloaded until refresh or canReload runs.
     */
    public void setShop(Shop shop) {
        if (getArguments() != null) {
            getArguments().putParcelable(SHOP_KEY, shop);
        }

        this.shop = shop;
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // adapter is set only by a successful response, so clicks are expected only once items are
        // shown.
        ShopUserReview item = adapter.getItem(position);

        int numColumns = getResources().getInteger(R.integer.shopReviewsGridColumns);
        if (numColumns == 1) {
            TextView summary = (TextView) view.findViewById(R.id.summary);

            // Toggle the summary between expanded and collapsed
            int maybeHasEllipsis = summary.getLayout().getEllipsisCount(2);
            // Line index 2 is the third line. With a limit of 3, cut-off text ends in an ellipsis
            // there, so a count above zero means the summary is collapsed and it is expanded;
            // otherwise it goes back to 3 lines.
            if (maybeHasEllipsis > 0) {
                summary.setMaxLines(Integer.MAX_VALUE);
            }
            else {
                summary.setMaxLines(3);
            }

        }
        else {
            // With more than one column the review opens in its own activity, and the analytics
            // event labels it with the headline and the shop id.
            Intent intent = ShopReviewDetailsActivity.createIntent(getActivity(), item);
            AnalyticsTracker.getInstance().sendEvent(getActivity(),
                "Produktseite",
                "Shop-Benutzerbericht öffnen",
                String.format("Shopbericht: %s, Shop-ID=%d", item.headline, shop.shopId),
                null);

            startActivity(intent);
        }
    }

    /**
     * An inner, non-static class, so it can reach the fragment's views and its adapter field; it
     * holds the fragment until the call completes.
     */
    public class ShopReviewsCallback implements Callback<ArrayList<ShopUserReview>> {

        @Override
        public void onResponse(Call<ArrayList<ShopUserReview>> call,
                               Response<ArrayList<ShopUserReview>> response) {

            if (response.isSuccessful()) {
                // The activity may be finishing or gone by the time the reply arrives, and then
                // nothing is touched.
                if (Utils.isActivityGone(getActivity())) {
                    return;
                }

                hideLoading();
                ArrayList<ShopUserReview> reviews = response.body();
                // Every successful load replaces any earlier adapter with one built over the new
                // response body.
                adapter = new ShopUserReviewAdapter(getActivity(), reviews);
                GridView gridView = (GridView) contentLayout.findViewById(R.id.shopReviewsGridView);
                gridView.setAdapter(adapter);

                // We are part of the list of offers
                if (getActivity() instanceof OfferDetailsActivity) {
                    View view = getActivity().findViewById(R.id.offerListFragment);
                    // The container is revealed only when the offer list is on screen and the
                    // parent fragment has a view; if any of these is missing the callback ends
                    // quietly, with the list already bound.
                    if (view == null || view.getVisibility() == View.GONE) {
                        return;
                    }

                    if (getParentFragment() == null) {
                        return;
                    }

                    if (getParentFragment().getView() == null) {
                        return;
                    }

                    getParentFragment()
                        .getView()
                        .findViewById(R.id.shopReviewsFragment).setVisibility(View.VISIBLE);

                    // Sizes the grid to hold all of its rows, using the same column count resource
                    // that onItemClick checks.
                    Utils.fitGridViewHeight(gridView, getResources()
                        .getInteger(R.integer.shopReviewsGridColumns));
                }

                return;
            }

            // A response outside the success range is handled like a network failure with a null
            // throwable, so both paths end in the reload button and the toast.
            onFailure(call, null);
        }

        @Override
        public void onFailure(Call<ArrayList<ShopUserReview>> call, Throwable t) {
            if (Utils.isActivityGone(getActivity())) {
                return;
            }

            // Replaces the loading indicator with a reload button and tells the user that the shop
            // reviews could not be fetched.
            hideLoading();
            showReloadButton(null);
            Toast.makeText(getActivity(), "Fehler beim Abruf der Shopbewertungen!", Toast.LENGTH_SHORT)
                .show();
        }
    }
}
