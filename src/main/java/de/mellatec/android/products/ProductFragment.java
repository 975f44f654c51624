/*
 * Shows one product as a set of cards: an image gallery, up to three offers, a price history
 * chart, a rating and pros/cons card, and a datasheet. loadProduct stores the id and requests the
 * product, and ProductCallback hands the first result to showProduct. showProduct fills the
 * gallery, offers and datasheet at once, then starts the price history request and the reviews
 * chain, in which ReviewCallback triggers the user review request and UserReviewCallback draws the
 * rating card. Every request increments the CountingIdlingResource that onAttach takes from the
 * application, and its callback decrements it once. The product, productId and priceHistory fields
 * are shared by the callbacks, the chart redraw and the click handlers.
 */
package de.mellatec.android.products;

import android.app.Activity;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import de.mellatec.android.BaseFragment;
import de.mellatec.android.TrackerProvider;
import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.chart.util.SeriesSmoother;
import de.mellatec.android.util.SortHelper;
import de.mellatec.android.util.Utils;
import de.mellatec.android.mobileapi.MobileApiRetrofitAdapter;
import de.mellatec.android.mobileapi.content.GetProductPriceHistoryArgs;
import de.mellatec.android.mobileapi.model.ProductHistory;
import de.mellatec.android.offers.OfferDetailsActivity;
import de.mellatec.android.offers.OffersAdapter;
import de.mellatec.android.offers.ProductOfferListActivity;
import de.mellatec.android.pricealarm.PriceAlarmDialog;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.detail.ProductAdvantagesActivity;
import de.mellatec.android.products.detail.ReviewsActivity;
import de.mellatec.android.products.detail.reviews.PropertiesAdapter;
import de.mellatec.android.products.detail.reviews.ProsConsAdapter;
import de.mellatec.android.products.gallery.ProductGalleryViewPagerActivity;
import de.mellatec.android.syndication.SyndicationRestAdapter;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.syndication.product.model.ProductUserReview;
import de.mellatec.android.syndication.product.model.Review;
import de.mellatec.android.ui.RatingBarHelper;

import androidx.test.espresso.idling.CountingIdlingResource;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The loading and reload helpers called here (showLoadingView, hideLoadingView, hideLoading,
 * showReloadButton) come from BaseFragment. canReload overrides a base hook, and the swipe gesture
 * also calls it.
 */
public class ProductFragment extends BaseFragment {
    /**
     * Handles the reply to loadPriceHistory. While the fragment still has an activity, both paths
     * hide the price card's loading view.
     */
    public class PriceHistoryCallback implements Callback<ArrayList<ProductHistory>> {
        @Override
        public void onResponse(Call<ArrayList<ProductHistory>> call, Response<ArrayList<ProductHistory>> response) {
            if (response.isSuccessful()) {
                progressTracker.decrement();
                // Returns without touching any view once the activity is gone. The decrement above
                // has already balanced the increment made in loadPriceHistory.
                if (Utils.isActivityGone(getActivity())) {
                    return;
                }
                hideLoadingView(R.id.product_pricehistory_card);
                // showPriceHistory makes the card visible only for a non-null, non-empty list. A
                // null or empty body leaves the card's visibility as it was.
                showPriceHistory(response.body());
                return;
            }
            // A non-2xx reply goes through onFailure with a null Throwable, and the decrement for
            // this path happens there, so it is counted once.
            onFailure(call, null);
        }

        @Override
        public void onFailure(Call<ArrayList<ProductHistory>> call, Throwable t) {
            progressTracker.decrement();
            // Guards only against a detached fragment before touching the view.
            if (getActivity() == null) {
                return;
            }
            hideLoadingView(R.id.product_pricehistory_card);
        }
    }

    /**
     * Handles the reply to loadProduct. Only the first element of a non-empty body is shown; for a
     * body of [A, B], A is shown and B is ignored.
     */
    public class ProductCallback implements Callback<ArrayList<Product>> {
        @Override
        public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
            if (response.isSuccessful()) {
                progressTracker.decrement();
                if (Utils.isActivityGone(getActivity())) {
                    return;
                }
                // Hides the overlay that an earlier failure's reload button left open.
                hideLoading();
                ArrayList<Product> products = response.body();
                if (products == null || products.size() == 0) {
                    // An empty result only ends the swipe-refresh spinner and shows a short toast
                    // (LENGTH_SHORT). The content already on screen is left as it was.
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(getContext(), "Keine Produktdaten gefunden!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    showProduct(products.get(0));
                    return;
                }
            }
            // Non-2xx replies share the failure path below, and it does the single decrement.
            onFailure(call, null);
        }

        @Override
        public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
            // Runs for network errors, and for non-2xx replies through onResponse. It shows a
            // toast, stops the spinner and opens the reload button.
            progressTracker.decrement();
            if (Utils.isActivityGone(getActivity())) {
                return;
            }
            Toast.makeText(getContext(), "Fehler beim Abruf der Produktdaten!", Toast.LENGTH_SHORT).show();
            swipeRefresh.setRefreshing(false);
            // Passes null as the container, whereas showProduct passes the content view when it
            // gets a null product.
            showReloadButton(null);
        }
    }

    /**
     * First link of a two-request chain. Test reviews are sorted and stored on the product, then
     * user reviews are requested. The rating card is drawn only when the second reply arrives.
     */
    private class ReviewCallback implements Callback<ArrayList<Review>> {
        @Override
        public void onResponse(Call<ArrayList<Review>> call, Response<ArrayList<Review>> response) {
            if (response.isSuccessful()) {
                progressTracker.decrement();
                if (Utils.isActivityGone(getActivity())) {
                    return;
                }
                ArrayList<Review> reviews = response.body();
                SortHelper.sortReviewsByScore(reviews);
                // Writes to the fragment's current product field. If a reload has replaced that
                // object since the request went out, the reviews land on the new one.
                product.reviews = reviews;
                loadUserReviews(product);
                return;
            }
            onFailure(call, null);
        }

        @Override
        public void onFailure(Call<ArrayList<Review>> call, Throwable t) {
            progressTracker.decrement();
            if (Utils.isActivityGone(getActivity())) {
                return;
            }
            // A failed test review request still continues the chain, so user reviews alone can
            // fill the card.
            loadUserReviews(product);
        }
    }

    /**
     * Last link of the reviews chain. It stores the sorted user reviews and draws the rating card
     * from both lists.
     */
    private class UserReviewCallback implements Callback<ArrayList<ProductUserReview>> {
        @Override
        public void onResponse(Call<ArrayList<ProductUserReview>> call, Response<ArrayList<ProductUserReview>> response) {
            if (response.isSuccessful()) {
                progressTracker.decrement();
                if (Utils.isActivityGone(getActivity())) {
                    return;
                }
                // Hides the loader that loadReviews showed before the card is drawn.
                hideLoadingView(R.id.product_rating_card);
                ArrayList<ProductUserReview> userReviews = response.body();
                SortHelper.sortUserReviewsByRating(userReviews);
                product.productUserReviews = userReviews;
                showReviews(product);
                return;
            }
            onFailure(call, null);
        }

        @Override
        public void onFailure(Call<ArrayList<ProductUserReview>> call, Throwable t) {
            progressTracker.decrement();
            if (Utils.isActivityGone(getActivity())) {
                return;
            }
            // The card then shows the test reviews alone.
            hideLoadingView(R.id.product_rating_card);
            showReviews(product);
        }
    }

    /**
     * Set in onAttach only when the host activity implements the offer choice interface. When it
     * is null, notifyOfferListener does nothing.
     */
    private de.mellatec.android.offers.OfferChoiceListener offerListener;
    /**
     * Chart view from the layout. Each call to drawPriceChart replaces the chart it holds.
     */
    private GraphicalView priceChart;
    /**
     * The last history passed to drawPriceChart, kept so redrawPriceChart can filter it again for
     * a new day range. It is null until the first history reply.
     */
    private ArrayList<ProductHistory> priceHistory;
    /**
     * The product on screen. showProduct sets it, the review callbacks add to it, and the chart,
     * offer, gallery and price alarm handlers read it.
     */
    private Product product;
    /**
     * Id from the last loadProduct call. Reloads reuse it, and it is passed to the reviews screen
     * and the offer list screen.
     */
    private long productId;
    /**
     * The host activity when it implements ProductUpdateListener. It is told of each product of
     * type "product" once that product is shown.
     */
    private ProductUpdateListener productListener;
    /**
     * Idling counter for tests, assigned only in onAttach. Each request increments it and its
     * callback decrements it once, so the count returns to zero when every load has settled.
     */
    private CountingIdlingResource progressTracker;
    /**
     * Pull-to-refresh wrapper. Its spinner stops on a successful, empty or failed product request.
     */
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this instance and its fields across configuration changes. The view is still
        // inflated again through onCreateView, so the cards start from the layout.
        setRetainInstance(true);
        // Inflated into BaseFragment's base layout, which holds the loading and reload views.
        View view = super.createView(inflater, container, savedInstanceState, R.layout.fragment_product);
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.fragment_product2_swiperefresh);
        this.priceChart = (GraphicalView) view.findViewById(R.id.card_pricehistory_graph);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Empties the offer list of the freshly created view before any product is shown in it.
        prepareOfferContainer();
        // Connects the pull gesture to canReload.
        refreshOnSwipe();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both listeners are optional; each cast happens only when the activity implements that
        // interface.
        if (activity instanceof ProductUpdateListener) {
            this.productListener = (ProductUpdateListener) activity;
        }
        if (activity instanceof de.mellatec.android.offers.OfferChoiceListener) {
            this.offerListener = (de.mellatec.android.offers.OfferChoiceListener) activity;
        }
        // progressTracker stays null unless the application context is a TrackerProvider. The
        // loaders call increment() on it directly, so they rely on the application providing one.
        // The cast expects getTracker to return a CountingIdlingResource.
        if (getActivity().getApplicationContext() instanceof TrackerProvider) {
            this.progressTracker = (CountingIdlingResource) ((TrackerProvider) getActivity().getApplicationContext()).getTracker();
        }
    }

    private void refreshOnSwipe() {
        // findViewById returns null when the layout has no swipe view, and in that case no gesture
        // is connected.
        if (this.swipeRefresh == null) {
            return;
        }
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The boolean result is not used. The product callbacks stop the spinner.
                canReload();
            }
        });
    }

    @Override
    public boolean canReload() {
        // Refetches with the stored id and always reports true. Before any loadProduct call the id
        // is still the field default of 0.
        loadProduct(this.productId);
        return true;
    }

    /**
     * Package-level entry point. It stores the id for later reloads, then requests that product
     * together with up to three offers and its properties.
     */
    void loadProduct(long productId) {
        this.productId = productId;
        ProductCallback callback = new ProductCallback();
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("id", String.valueOf(productId));
        // Three offers matches the at most three rows that showOffers builds.
        queryMap.put("product_offers", String.valueOf(3));
        queryMap.put("product_properties", "1");
        // The offer order follows the user's setting: sorted by total_price when
        // Utils.isShowTotalPrice is true, by plain price otherwise.
        if (Utils.isShowTotalPrice(getContext())) {
            queryMap.put("product_offers_sorting", "total_price");
        } else {
            queryMap.put("product_offers_sorting", "price");
        }
        // Each request is preceded by one increment() call. Both callback paths call decrement()
        // once, so the calls stay paired even on failure.
        this.progressTracker.increment();
        // Retrofit on Android delivers the callbacks on the main thread, so they can touch views
        // directly.
        SyndicationRestAdapter.getSyndicationApi(getContext()).getProduct(queryMap).enqueue(callback);
    }

    private void showProduct(Product product) {
        this.product = product;
        // Ends the swipe-refresh spinner of a successful load; ProductCallback ends it for empty
        // results.
        this.swipeRefresh.setRefreshing(false);
        // Only the type "product" gets the full page. A non-null product of any other type,
        // including "product_info", changes nothing. A null product hides the gallery and offers
        // and shows the reload button over the content.
        if (product != null && "product".equals(product.type)) {
            // Saves the product to the recent search suggestions as one '#'-joined line of kind,
            // full name, id and small image URL. The second line is a label from the string
            // resources. Locale.US keeps the id in ASCII digits.
            new SearchRecentSuggestions(getContext(), "de.mellatec.android.pro.suggest.LiveSearchSuggestionProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES | SearchRecentSuggestionsProvider.DATABASE_MODE_2LINES).saveRecentQuery(String.format(Locale.US, "%s#%s#%d#%s", "product", product.getFullName(), product.product_id, product.image_url_small), getString(R.string.searchHistoryArg, getString(R.string.produkt)));
            // The gallery, offers and datasheet are built at once from this object. The price
            // history and the reviews arrive later through their callbacks.
            showGallery(product);
            showOffers(product);
            loadPriceHistory(product);
            loadReviews(product);
            showProperties();
            trackPageView();
            // The listener receives the product before any reviews have been attached to it.
            notifyProductListener();
        } else if (product == null || !"product_info".equals(product.type)) {
            if (product == null) {
                showGallery(null);
                showOffers(null);
                // The view can be gone when the reply arrives after it was destroyed.
                if (getView() == null) {
                    return;
                }
                showReloadButton((ViewGroup) getView().findViewById(R.id.content_product2));
            }
        }
    }

    private void loadPriceHistory(Product product) {
        if (product == null) {
            return;
        }
        // Returns before the increment, so a detached fragment leaves no unpaired count.
        if (getContext() == null) {
            return;
        }
        showLoadingView(R.id.product_pricehistory_card);
        Callback<ArrayList<ProductHistory>> callback = new PriceHistoryCallback();
        this.progressTracker.increment();
        // Asks the mobile API, not the syndication API, for this product's history by its
        // product_id.
        MobileApiRetrofitAdapter.getInstance(getContext().getApplicationContext()).getMobileApi().getProductPriceHistory(new GetProductPriceHistoryArgs(product.product_id, null)).enqueue(callback);
    }

    private void showPriceHistory(ArrayList<ProductHistory> priceHistory) {
        if (getView() == null) {
            return;
        }
        // A null or empty history draws nothing and sets no listener on the price alarm button.
        if (priceHistory != null) {
            if (priceHistory.size() != 0) {
                showPriceChartTitle(priceHistory);
                // -1 means no day filter. The full history is plotted and stored for later
                // redraws.
                drawPriceChart(-1, priceHistory);
                getView().findViewById(R.id.product_pricehistory_card).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.product_pricehistory_card_set_pricealarm_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ProductFragment.this.getActivity() == null) {
                            return;
                        }
                        // Inside the click handler, product is the fragment field, read at click
                        // time. The dialog therefore opens for whichever product is shown then.
                        PriceAlarmDialog.newInstance(product).show(ProductFragment.this.getActivity().getSupportFragmentManager(), "priceAlarmDialog");
                    }
                });
            }
        }
    }

    /**
     * Starts the reviews chain. The rating card keeps its loader until UserReviewCallback hides
     * it, and each of the two requests increments the tracker on its own.
     */
    private void loadReviews(Product product) {
        if (product == null) {
            return;
        }
        showLoadingView(R.id.product_rating_card);
        Callback<ArrayList<Review>> callback = new ReviewCallback();
        this.progressTracker.increment();
        SyndicationRestAdapter.getSyndicationApi(getActivity()).getProductReviews(String.valueOf(product.product_id)).enqueue(callback);
    }

    /**
     * Called from ReviewCallback with the product field that showProduct set, and it reads
     * product_id from it.
     */
    private void loadUserReviews(Product product) {
        Callback<ArrayList<ProductUserReview>> callback = new UserReviewCallback();
        this.progressTracker.increment();
        SyndicationRestAdapter.getSyndicationApi(getActivity()).getProductUserReviews(String.valueOf(product.product_id)).enqueue(callback);
    }

    private void showReviews(final Product product) {
        if (getView() == null) {
            return;
        }
        if (product == null) {
            return;
        }
        // The card is drawn only when at least one of the lists has entries and the server's
        // counts add up to more than zero. For example, test_count 2, userreview_count 0 and two
        // loaded test reviews give a title count of 2. With both lists empty the card is left
        // untouched.
        if ((product.productUserReviews != null && product.productUserReviews.size() != 0) || (product.reviews != null && product.reviews.size() != 0)) {
            int numTotalReviews = product.userreview_count + product.test_count;
            if (numTotalReviews == 0) {
                return;
            }
            CardView card = (CardView) getView().findViewById(R.id.product_rating_card);
            card.setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.rating_title)).setText(getString(R.string.productReviewListTitle, numTotalReviews));
            RatingBarHelper.setRatingBarAndReviewPercentageFromProduct((RatingBar) card.findViewById(R.id.ratingBar), (TextView) card.findViewById(R.id.ratingValue), product);
            showRatingBars(product);
            showProsAndCons(product);
            getView().findViewById(R.id.rating_overview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the reviews screen with the stored productId, not the product object.
                    ReviewsActivity.launch(ProductFragment.this.getContext(), ProductFragment.this.productId);
                }
            });
            getView().findViewById(R.id.pro_con_overview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the product object that this method received.
                    ProductAdvantagesActivity.launch(ProductFragment.this.getContext(), product);
                }
            });
        }
    }

    private void showProperties() {
        if (getView() == null) {
            return;
        }
        // A missing view, product, properties object or list, or an empty list, each returns
        // before the card is made visible.
        if (this.product == null) {
            return;
        }
        if (this.product.properties == null) {
            return;
        }
        if (this.product.properties.propertiesList == null) {
            return;
        }
        if (this.product.properties.propertiesList.size() == 0) {
            return;
        }
        getView().findViewById(R.id.product_datasheet_card).setVisibility(View.VISIBLE);
        LinearLayout containerDatasheet = (LinearLayout) getView().findViewById(R.id.product_datasheet_container);
        // Clears the rows of an earlier load, so a reload does not duplicate them.
        containerDatasheet.removeAllViews();
        // Sorts the product's own list in place, then takes at most the first seven entries. With
        // 10 properties, rows 0 to 6 of the sorted list are shown; subList is a view of that same
        // sorted list.
        SortHelper.sortFilterKeysByRelevance(this.product.properties.propertiesList);
        List properties = this.product.properties.propertiesList.size() > 7 ? this.product.properties.propertiesList.subList(0, 7) : this.product.properties.propertiesList;
        PropertiesAdapter adapter = new PropertiesAdapter(getActivity(), properties);
        // Each row comes from the adapter with no recycled view and no parent, and is added as a
        // child of the datasheet container.
        for (int i = 0; i < adapter.getCount(); i++) {
            containerDatasheet.addView(adapter.getView(i, null, null));
        }
    }

    private void showRatingBars(Product product) {
        if (getView() == null) {
            return;
        }
        if (product == null) {
            return;
        }
        // Bars are scaled against the server's total count, not the number of reviews loaded. When
        // fewer reviews were loaded than counted, the bars stay shorter.
        int numTotalReviews = product.userreview_count + product.test_count;
        int[] ratings = new int[]{0, 0, 0, 0, 0};
        if (product.productUserReviews != null) {
            for (ProductUserReview review : product.productUserReviews) {
                // Integer division by 20 truncates. A rating of 79 gives 3 stars and counts in
                // ratings[2], while any rating below 20 gives 0 stars and is not counted.
                int stars = review.rating / 20;
                if (stars > 0) {
                    int index = stars - 1;
                    ratings[index] = ratings[index] + 1;
                }
            }
        }
        if (product.reviews != null) {
            for (Review review : product.reviews) {
                // Test scores are rounded, not truncated, and only 1 to 5 stars count. A score of
                // 89 gives 4.45, which rounds to 4 and goes to ratings[3]. A score of 95 gives
                // 4.75 and rounds to 5. A score of 9 gives 0.45, rounds to 0 and is skipped.
                int stars = Math.round(review.score / 20.0f);
                if (stars >= 1) {
                    if (stars <= 5) {
                        stars--;
                        ratings[stars] = ratings[stars] + 1;
                    }
                }
            }
        }
        // Rows are filled from five stars down; ratings[4] holds the five-star count.
        showRatingBar(numTotalReviews, (TextView) getView().findViewById(R.id.rating_overview_5stars_label), (ProgressBar) getView().findViewById(R.id.rating_overview_5stars_bar), (TextView) getView().findViewById(R.id.rating_overview_5stars_count), ratings[4]);
        showRatingBar(numTotalReviews, (TextView) getView().findViewById(R.id.rating_overview_4stars_label), (ProgressBar) getView().findViewById(R.id.rating_overview_4stars_bar), (TextView) getView().findViewById(R.id.rating_overview_4stars_count), ratings[3]);
        showRatingBar(numTotalReviews, (TextView) getView().findViewById(R.id.rating_overview_3stars_label), (ProgressBar) getView().findViewById(R.id.rating_overview_3stars_bar), (TextView) getView().findViewById(R.id.rating_overview_3stars_count), ratings[2]);
        showRatingBar(numTotalReviews, (TextView) getView().findViewById(R.id.rating_overview_2stars_label), (ProgressBar) getView().findViewById(R.id.rating_overview_2stars_bar), (TextView) getView().findViewById(R.id.rating_overview_2stars_count), ratings[1]);
        showRatingBar(numTotalReviews, (TextView) getView().findViewById(R.id.rating_overview_1star_label), (ProgressBar) getView().findViewById(R.id.rating_overview_1star_bar), (TextView) getView().findViewById(R.id.rating_overview_1star_count), ratings[0]);
    }

    /**
     * For example, with a total of 10 and 3 reviews at this rating, the count shows 3 and the bar
     * shows 3 of 10.
     */
    private void showRatingBar(int numTotalReviews, TextView label, ProgressBar bar, TextView count, int numReviewsWithRating) {
        if (numReviewsWithRating > 0) {
            count.setVisibility(View.VISIBLE);
            count.setText(String.valueOf(numReviewsWithRating));
            bar.setVisibility(View.VISIBLE);
            // setMax comes first because ProgressBar clamps the progress to the current maximum.
            bar.setMax(numTotalReviews);
            bar.setProgress(numReviewsWithRating);
            // Resets a label that an earlier call may have grayed out to the layout's color.
            label.setTextColor(getResources().getColor(R.color.products_text_dark));
            return;
        }
        // INVISIBLE keeps the space of empty rows, so the rows stay aligned.
        count.setVisibility(View.INVISIBLE);
        bar.setVisibility(View.INVISIBLE);
        label.setTextColor(getResources().getColor(R.color.gray_light));
    }

    private void showProsAndCons(Product product) {
        if (getView() == null) {
            return;
        }
        if (product == null) {
            return;
        }
        View overview = getView().findViewById(R.id.pro_con_overview);
        // test_count comes from the server, not from the loaded review lists.
        if (product.test_count == 0) {
            // The pros/cons block is shown only for products with tests.
            overview.setVisibility(View.GONE);
            return;
        }
        // One adapter serves both sides. setShowPros switches which list getCount and getItem
        // read, so each count is taken only after its switch.
        ProsConsAdapter adapter = new ProsConsAdapter(getActivity(), product);
        TextView title = (TextView) getView().findViewById(R.id.pros_title);
        adapter.setShowPros(true);
        int numPros = adapter.getCount();
        // getQuantityString picks the plural form for numPros and also formats the number into the
        // text.
        title.setText(getResources().getQuantityString(R.plurals.pros, numPros, numPros));
        // At most three entries per side are written. Slots beyond the count keep the text they
        // had before.
        int numVisible = Math.min(3, numPros);
        if (numVisible >= 1) {
            ((TextView) getView().findViewById(R.id.pro1)).setText((String) adapter.getItem(0));
        }
        if (numVisible >= 2) {
            ((TextView) getView().findViewById(R.id.pro2)).setText((String) adapter.getItem(1));
        }
        if (numVisible >= 3) {
            ((TextView) getView().findViewById(R.id.pro3)).setText((String) adapter.getItem(2));
        }
        title = (TextView) getView().findViewById(R.id.cons_title);
        adapter.setShowPros(false);
        int numCons = adapter.getCount();
        title.setText(getResources().getQuantityString(R.plurals.cons, numCons, numCons));
        numVisible = Math.min(3, numCons);
        if (numVisible >= 1) {
            ((TextView) getView().findViewById(R.id.con1)).setText((String) adapter.getItem(0));
        }
        if (numVisible >= 2) {
            ((TextView) getView().findViewById(R.id.con2)).setText((String) adapter.getItem(1));
        }
        if (numVisible >= 3) {
            ((TextView) getView().findViewById(R.id.con3)).setText((String) adapter.getItem(2));
        }
    }

    /**
     * Derives the period from the number of entries, taking each entry as one day. For example, 5
     * entries give "last week", 30 give "last month" and 400 give "last year".
     */
    private void showPriceChartTitle(ArrayList<ProductHistory> priceHistory) {
        if (getView() == null) {
            return;
        }
        if (priceHistory != null) {
            if (priceHistory.size() != 0) {
                String priceChartDuration = null;
                int length = priceHistory.size();
                // The five ranges cover every positive length, so a duration string is always
                // chosen. The plain chart title is used only if that string resource is empty.
                if (length < 10) {
                    priceChartDuration = getString(R.string.priceChartLastWeek);
                } else if (10 <= length && length <= 24) {
                    // Rounds to whole weeks; 24 entries give 24 / 7 = 3.43, shown as 3 weeks.
                    priceChartDuration = getString(R.string.priceChartLastNWeeks, Math.round(length / 7.0f));
                } else if (25 <= length && length <= 45) {
                    priceChartDuration = getString(R.string.priceChartLastMonth);
                } else if (46 <= length && length <= 349) {
                    // Rounds to whole months; 90 entries give 3 months and 349 give 11.63, shown
                    // as 12.
                    priceChartDuration = getString(R.string.priceChartLastNMonths, Math.round(length / 30.0f));
                } else if (length >= 350) {
                    priceChartDuration = getString(R.string.priceChartLastYear);
                }
                String title = !TextUtils.isEmpty(priceChartDuration) ? getString(R.string.priceChartTitle, priceChartDuration) : getString(R.string.priceChart);
                ((TextView) getView().findViewById(R.id.pricechart_title)).setText(title);
            }
        }
    }

    /**
     * Public entry for changing the day range. Until a history has been drawn once, priceHistory
     * is null and nothing happens.
     */
    public void redrawPriceChart(int days) {
        drawPriceChart(days, this.priceHistory);
    }

    public void drawPriceChart(int days, ArrayList<ProductHistory> priceHistory) {
        if (priceHistory == null) {
            return;
        }
        if (getView() == null) {
            return;
        }
        // Stores the full, unfiltered list, so a later redraw with another range starts from all
        // entries again.
        this.priceHistory = priceHistory;
        List<ProductHistory> displayedHistory = filterHistory(priceHistory, days);
        // In sp units, so the labels scale with the user's font size.
        float bestPriceTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0f, getResources().getDisplayMetrics());
        float axisLabelsTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8.0f, getResources().getDisplayMetrics());
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // X is the entry's position in the list, not its date, so each entry, padded ones
        // included, takes one step.
        XYSeries averageSeries = new XYSeries(getString(R.string.durchschnittsPreis));
        for (int x = 0; x < displayedHistory.size(); x++) {
            averageSeries.add(x, displayedHistory.get(x).avgPrice);
        }
        // Both price lines go through SeriesSmoother before plotting; the price alarm line below
        // does not.
        dataset.addSeries(SeriesSmoother.smooth(averageSeries));
        XYSeriesRenderer averagePriceRenderer = new XYSeriesRenderer();
        averagePriceRenderer.setColor(getResources().getColor(R.color.pricechart_averageprice));
        averagePriceRenderer.setLineWidth(2.0f);
        // Uses the default locale's currency format, fixed to euros with no decimals, and shares
        // it across all three series.
        NumberFormat euroFormatter = NumberFormat.getCurrencyInstance();
        euroFormatter.setCurrency(Currency.getInstance("EUR"));
        euroFormatter.setMaximumFractionDigits(0);
        averagePriceRenderer.setChartValuesFormat(euroFormatter);
        averagePriceRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
        averagePriceRenderer.setChartValuesTextSize(bestPriceTextSize);
        // The label is drawn at the point's y minus this spacing. A positive spacing places the
        // average label above its point, and the negative ones below place the best-price and
        // alarm labels under theirs.
        averagePriceRenderer.setChartValuesSpacing(axisLabelsTextSize);
        averagePriceRenderer.setDisplayChartValues(true);
        renderer.addSeriesRenderer(averagePriceRenderer);
        XYSeries bestPriceSeries = new XYSeries(getString(R.string.billigsterPreis));
        for (int x = 0; x < displayedHistory.size(); x++) {
            bestPriceSeries.add(x, displayedHistory.get(x).minPrice);
        }
        dataset.addSeries(SeriesSmoother.smooth(bestPriceSeries));
        XYSeriesRenderer bestPriceRenderer = new XYSeriesRenderer();
        bestPriceRenderer.setColor(getResources().getColor(R.color.pricechart_bestprice));
        bestPriceRenderer.setLineWidth(2.0f);
        bestPriceRenderer.setChartValuesFormat(euroFormatter);
        bestPriceRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
        bestPriceRenderer.setChartValuesTextSize(bestPriceTextSize);
        bestPriceRenderer.setChartValuesSpacing(-2.0f * axisLabelsTextSize);
        bestPriceRenderer.setDisplayChartValues(true);
        renderer.addSeriesRenderer(bestPriceRenderer);
        LinearLayout priceAlarmLegend = (LinearLayout) getView().findViewById(R.id.priceAlarmAtLegend);
        String text;
        // When an alarm is set, it adds a flat line at the threshold across every displayed entry.
        // The legend shows the rounded threshold, plus a shipping note if the alarm includes
        // shipping.
        if (this.product.isRegisteredForPriceAlarm) {
            text = getString(R.string.priceAlarmAtArg, Utils.formatPrice(getActivity(), Math.round(this.product.priceThreshold)));
            if (this.product.isPriceAlarmWithShipping) {
                text = text + " " + getString(R.string.inclShippingCosts);
            }
            XYSeries alarmPriceSeries = new XYSeries(text);
            for (int x = 0; x < displayedHistory.size(); x++) {
                alarmPriceSeries.add(x, this.product.priceThreshold);
            }
            dataset.addSeries(alarmPriceSeries);
            XYSeriesRenderer priceAlarmPriceRenderer = new XYSeriesRenderer();
            priceAlarmPriceRenderer.setColor(getResources().getColor(R.color.pricechart_pricealarm));
            priceAlarmPriceRenderer.setLineWidth(1.0f);
            priceAlarmPriceRenderer.setChartValuesFormat(euroFormatter);
            priceAlarmPriceRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
            priceAlarmPriceRenderer.setChartValuesTextSize(bestPriceTextSize);
            priceAlarmPriceRenderer.setChartValuesSpacing(-2.0f * axisLabelsTextSize);
            priceAlarmPriceRenderer.setDisplayChartValues(true);
            renderer.addSeriesRenderer(priceAlarmPriceRenderer);
            TextView priceAlarmLabel = (TextView) getView().findViewById(R.id.textViewPriceAlarmAt);
            priceAlarmLegend.setVisibility(View.VISIBLE);
            priceAlarmLabel.setText(text);
        } else {
            priceAlarmLegend.setVisibility(View.GONE);
        }
        // Draws a bare chart with no axes, grid, labels, legend, touch handling or margins. The y
        // axis starts at zero, so padded zero prices sit on the bottom edge.
        renderer.setShowAxes(false);
        renderer.setShowGrid(false);
        renderer.setShowLabels(false);
        renderer.setShowLegend(false);
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);
        renderer.setClickEnabled(false);
        renderer.setMargins(new int[]{0, 0, 0, 0});
        renderer.setYAxisMin(0.0d);
        LineChart chart = new LineChart(dataset, renderer) {
            // Only the last value of each series gets a label, drawn at its point
            @Override
            protected void drawChartValuesText(Canvas canvas, XYSeries series, SimpleSeriesRenderer point, Paint paint, List<Float> points, int seriesIndex, int startIndex) {
                // points holds flattened x,y pairs, so size - 2 is the x of the last point and x /
                // 2 is its index within the drawn range. For 3 points, size is 6, x is 4 and the
                // index is 2, offset by startIndex into the series.
                int x = points.size() - 2;
                drawText(canvas, getLabel(point.getChartValuesFormat(), series.getY(startIndex + (x / 2))), points.get(x), points.get(x + 1) - point.getChartValuesSpacing(), paint, 0.0f);
            }
        };
        if (getView() == null) {
            return;
        }
        // Replaces whatever chart an earlier draw left in the view.
        this.priceChart.setChart(chart);
        this.priceChart.setBackgroundColor(getResources().getColor(R.color.white));
    }

    // Keeps the entries of the last given days; days of the range before the first entry are padded with zero prices
    private List<ProductHistory> filterHistory(List<ProductHistory> priceHistory, long days) {
        // -1 returns the given list itself with no filtering or padding.
        if (days == -1) {
            return priceHistory;
        }
        int firstDayIndex = 0;
        int numDaysBase = 0;
        Date minDate = null;
        Date now = new Date();
        // The cutoff is the current time minus days, moved 20 seconds later. With days 7, only
        // entries dated after that instant are kept.
        long cutoff = (now.getTime() + 20000) - ((((days * 24) * 60) * 60) * 1000);
        Iterator<ProductHistory> it = priceHistory.iterator();
        while (it.hasNext()) {
            ProductHistory p = it.next();
            // Reads the date as yyyy-MM-dd by fixed positions and builds local midnight of that
            // day. The month is zero-based in GregorianCalendar, hence the - 1.
            GregorianCalendar d = new GregorianCalendar(Integer.parseInt(p.date.substring(0, 4)), Integer.parseInt(p.date.substring(5, 7)) - 1, Integer.parseInt(p.date.substring(8, 10)));
            // Scans in list order and starts at the first entry after the cutoff, which assumes
            // the history is ordered oldest first.
            if (d.getTime().getTime() > cutoff) {
                firstDayIndex = priceHistory.indexOf(p);
                long nowTime = new Date().getTime();
                Date entryDate = d.getTime();
                // Counts how many days of the range lie before the first kept entry. With days 30
                // and a first entry 10 whole days old, that is 29 - 10 = 19 days. When the history
                // already began before the range (start index above 0), nothing is padded.
                numDaysBase = (int) ((days - 1) - (((((nowTime - entryDate.getTime()) / 1000) / 60) / 60) / 24));
                if (firstDayIndex != 0) {
                    numDaysBase = 0;
                }
                minDate = d.getTime();
                break;
            }
        }
        // If no entry lies after the cutoff, the start index and the padding both stay 0, and the
        // whole list is returned.
        return padHistory(priceHistory.subList(firstDayIndex, priceHistory.size()), numDaysBase, minDate);
    }

    private List<ProductHistory> padHistory(List<ProductHistory> priceHistory, int numDaysBase, Date firstDate) {
        // With no padding the list passes through unchanged, and firstDate is not read, so it may
        // be null here.
        if (numDaysBase == 0) {
            return priceHistory;
        }
        Date startDate = new Date();
        // Starts numDaysBase + 1 days before the first kept date and moves one day per padding
        // entry. For a first date D and 3 padding days, the entries are dated D-4, D-3 and D-2.
        startDate.setTime(firstDate.getTime() - (((long) (numDaysBase + 1)) * (((60 * 60) * 1000) * 24)));
        List<ProductHistory> filteredHistory = new ArrayList<>();
        for (int i = 0; i < numDaysBase; i++) {
            ProductHistory h = new ProductHistory();
            // Builds yyyy-MM-dd from Date getters, where getYear counts from 1900 and getMonth is
            // zero-based.
            h.date = String.valueOf(startDate.getYear() + 1900) + "-" + padTwoDigits(String.valueOf(startDate.getMonth() + 1)) + "-" + padTwoDigits(String.valueOf(startDate.getDate()));
            startDate.setTime(startDate.getTime() + DateUtils.DAY_IN_MILLIS);
            // Zero prices put the padded stretch on the chart's zero baseline, which
            // drawPriceChart fixes as the y minimum.
            h.avgPrice = 0.0d;
            h.minPrice = 0.0d;
            filteredHistory.add(h);
        }
        filteredHistory.addAll(priceHistory);
        return filteredHistory;
    }

    /**
     * Adds one leading zero to a one-character input: "7" becomes "07", and "12" is returned as
     * is.
     */
    private String padTwoDigits(String number) {
        if (number.length() < 2) {
            return "0" + number;
        }
        return number;
    }

    private void showGallery(final Product product) {
        if (getView() == null) {
            return;
        }
        CardView card = (CardView) getView().findViewById(R.id.product_gallery_card);
        // A product without an image list counts as one without images.
        int numImages = product != null && product.images != null ? product.images.size() : 0;
        if (product == null) {
            card.setVisibility(View.GONE);
            return;
        } else if (numImages == 0 && TextUtils.isEmpty(product.image_url_large)) {
            card.setVisibility(View.GONE);
            return;
        } else {
            ImageView mainThumb;
            ImageView thumb2;
            View.OnClickListener thumbClickListener;
            // With one image, or only the large product image, the side thumbnail column and its
            // separator are hidden.
            if (numImages <= 1) {
                getView().findViewById(R.id.vertical_thumb_container).setVisibility(View.GONE);
                getView().findViewById(R.id.vertical_thumb_separator).setVisibility(View.GONE);
            } else {
                // Shown again, as a product shown before in this view may have hidden them.
                getView().findViewById(R.id.vertical_thumb_container).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.vertical_thumb_separator).setVisibility(View.VISIBLE);
            }
            mainThumb = (ImageView) getView().findViewById(R.id.main_thumb);
            thumb2 = (ImageView) getView().findViewById(R.id.thumb2);
            ImageView thumb3 = (ImageView) getView().findViewById(R.id.thumb3);
            ImageView thumb4 = (ImageView) getView().findViewById(R.id.thumb4);
            // Slots this product leaves empty must not keep the pictures of a product shown before.
            for (ImageView slot : new ImageView[]{thumb2, thumb3, thumb4}) {
                Picasso.with(getContext()).cancelRequest(slot);
                slot.setImageDrawable(null);
            }
            // The page to open is picked by the clicked view's id: the main image gives 0, and
            // thumb2 to thumb4 give 1 to 3, matching the indices of product.images.
            thumbClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectedImage;
                    Intent intent = new Intent(ProductFragment.this.getContext(), ProductGalleryViewPagerActivity.class);
                    intent.putExtra("ProductGalleryViewPagerActivity.Product", product);
                    switch (v.getId()) {
                        case R.id.thumb2:
                            selectedImage = 1;
                            break;
                        case R.id.thumb3:
                            selectedImage = 2;
                            break;
                        case R.id.thumb4:
                            selectedImage = 3;
                            break;
                        default:
                            selectedImage = 0;
                            break;
                    }
                    intent.putExtra("ProductGalleryViewPagerActivity.SelectedImage", selectedImage);
                    ProductFragment.this.startActivity(intent);
                }
            };
            mainThumb.setOnClickListener(thumbClickListener);
            thumb2.setOnClickListener(thumbClickListener);
            thumb3.setOnClickListener(thumbClickListener);
            thumb4.setOnClickListener(thumbClickListener);
            ProgressBar main_thumb_progress_bar = (ProgressBar) getView().findViewById(R.id.main_thumb_progress);
            ProgressBar thumb2_progress_bar = (ProgressBar) getView().findViewById(R.id.thumb2_progress);
            ProgressBar thumb3_progress_bar = (ProgressBar) getView().findViewById(R.id.thumb3_progress);
            ProgressBar thumb4_progress_bar = (ProgressBar) getView().findViewById(R.id.thumb4_progress);
            // Fills at most four slots, and always the main one. Thumbnail i shows product.images[i].
            for (int thumb = 0; thumb < Math.min(4, Math.max(1, numImages)); thumb++) {
                ImageView imageView;
                ProgressBar progressBar;
                String imageUrl;
                switch (thumb) {
                    case 0:
                        imageView = mainThumb;
                        progressBar = main_thumb_progress_bar;
                        // The main thumbnail falls back to the large product image when there is
                        // no first entry or it has no URL.
                        if (numImages > 0 && !TextUtils.isEmpty(product.images.get(0).image_url)) {
                            imageUrl = product.images.get(0).image_url;
                        } else {
                            imageUrl = product.image_url_large;
                        }
                        Utils.loadImage(getContext(), imageView, imageUrl, progressBar);
                        break;
                    case 1:
                        imageView = thumb2;
                        progressBar = thumb2_progress_bar;
                        // Reached only when numImages is above 1, so index 1 exists; cases 2 and 3
                        // likewise need 3 and 4 images.
                        imageUrl = product.images.get(1).image_url;
                        Utils.loadImage(getContext(), imageView, imageUrl, progressBar);
                        break;
                    case 2:
                        imageView = thumb3;
                        progressBar = thumb3_progress_bar;
                        imageUrl = product.images.get(2).image_url;
                        Utils.loadImage(getContext(), imageView, imageUrl, progressBar);
                        break;
                    case 3:
                        imageView = thumb4;
                        progressBar = thumb4_progress_bar;
                        imageUrl = product.images.get(3).image_url;
                        Utils.loadImage(getContext(), imageView, imageUrl, progressBar);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void showOffers(final Product product) {
        if (getView() == null) {
            return;
        }
        CardView offerCard = (CardView) getView().findViewById(R.id.product_offer_card);
        // With no offers the card is hidden, and this returns before the old rows are cleared.
        if (product == null || product.offers == null || product.offers.size() == 0) {
            offerCard.setVisibility(View.GONE);
            return;
        }
        // Clears rows from an earlier load so that a reload does not stack them.
        LinearLayout offerContainer = prepareOfferContainer();
        if (offerContainer == null) {
            return;
        }
        OffersAdapter offerAdapter = new OffersAdapter(getContext(), product);
        // The tablet layout uses the small phone cell.
        if (getResources().getBoolean(R.bool.isTabletLayout)) {
            offerAdapter.setLayoutResId(R.layout.offer_cell_small_phone);
        }
        offerAdapter.setInfoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Offer offer = (Offer) v.getTag();
                ProductFragment.this.openOffer(offer);
            }
        });
        // Shows at most three rows, taken from the front of the list in the order the product
        // request asked for.
        int numberOffersToShow = Math.min(3, product.offers.size());
        for (int i = 0; i < numberOffersToShow; i++) {
            final View view = offerAdapter.getView(i, null, null);
            // Clicking a row opens the offer at that position in product.offers. The info button
            // instead reads its Offer from the view's tag.
            final int clickedOfferIndex = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductFragment.this.clickoutOffer(clickedOfferIndex);
                }
            });
            offerContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        TextView comparePricesButton = (TextView) getView().findViewById(R.id.product_offer_openlist_button).findViewById(R.id.product_offer_openlist_button_label);
        // The button text uses the server's offer_count, which can be larger than the number of
        // rows shown.
        comparePricesButton.setText(getString(R.string.comparePricesArg, product.offer_count));
        comparePricesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductFragment.this.getContext(), ProductOfferListActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                // The offer list screen receives only the id, taken from productId.
                intent.putExtra("ARG_PRODUCT", ProductFragment.this.productId);
                ProductFragment.this.startActivity(intent);
            }
        });
    }

    /**
     * Returns null when there is no view, and callers check for that; otherwise it returns the
     * emptied container.
     */
    private LinearLayout prepareOfferContainer() {
        if (getView() == null) {
            return null;
        }
        LinearLayout offerContainer = (LinearLayout) getView().findViewById(R.id.product_offer_cardlist);
        offerContainer.removeAllViews();
        return offerContainer;
    }

    private void notifyProductListener() {
        if (this.productListener != null) {
            this.productListener.onProductUpdated(this.product);
        }
    }

    private void openOffer(Offer offer) {
        // Inside the offer details screen, the choice goes to the host's listener instead of
        // opening another details screen.
        if (getContext() instanceof OfferDetailsActivity) {
            notifyOfferListener(offer);
        } else {
            startActivity(OfferDetailsActivity.createIntent(getContext(), this.product, offer));
        }
    }

    /**
     * Logs a Clickout event with the offer's name, then opens clickout_link with ACTION_VIEW. The
     * position comes from showOffers, which connects only rows that exist in product.offers.
     */
    protected void clickoutOffer(int position) {
        Offer clickedOffer = this.product.offers.get(position);
        AnalyticsTracker.getInstance().sendEvent(getActivity(), "Clickout", "Angebot", clickedOffer.getFullName(), null);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickedOffer.clickout_link));
        getActivity().startActivity(intent);
    }

    private void notifyOfferListener(Offer selectedOffer) {
        if (this.offerListener != null) {
            this.offerListener.onOfferSelected(selectedOffer);
        }
    }

    private void trackPageView() {
        if (getActivity() == null) {
            return;
        }
        if (this.product == null) {
            return;
        }
        String viewRef = null;
        Intent i = getActivity().getIntent();
        // viewRef stays null when the intent has no such extra, and String.format then writes the
        // word "null" into the event text.
        if (i != null && i.hasExtra("viewRef")) {
            viewRef = i.getStringExtra("viewRef");
        }
        AnalyticsTracker.getInstance().sendEvent(getActivity(), "Produktseite", String.format("Produkt \u00f6ffnen \u00fcber %s", viewRef), String.valueOf(this.product.product_id), null);
    }
}
