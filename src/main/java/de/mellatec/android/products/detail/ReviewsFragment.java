/*
 * Lists a product's expert reviews followed by its user reviews in one ListView, through a
 * MergeAdapter that chains an ExpertReviewAdapter and a ProductUserReviewAdapter. canReload reads
 * the product id from the host intent and fires two independent API requests. Each callback sorts
 * its list, keeps it in a field and pushes it to its adapter if the view already exists. Clicking
 * a user review toggles its summary between three lines and full length; clicking an expert review
 * opens ReviewDetailsActivity.
 */
package de.mellatec.android.products.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.merge.MergeAdapter;

import de.mellatec.android.BaseFragment;
import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.detail.reviews.ExpertReviewAdapter;
import de.mellatec.android.products.detail.reviews.ProductUserReviewAdapter;
import de.mellatec.android.syndication.SyndicationRestAdapter;
import de.mellatec.android.syndication.product.model.ProductUserReview;
import de.mellatec.android.syndication.product.model.Review;
import de.mellatec.android.util.SortHelper;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    protected ListView listView;
    protected MergeAdapter adapter;
    protected ExpertReviewAdapter reviewsAdapter;
    protected ProductUserReviewAdapter userReviewsAdapter;
    /**
     * Cached results: they seed the adapters in onCreateView, and updateReviews or
     * updateUserReviews push them once the view exists.
     */
    private ArrayList<Review> reviews;
    private ArrayList<ProductUserReview> userReviews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createView(inflater, container, savedInstanceState, R.layout.product_detail_reviews);

        listView = (ListView) contentLayout.findViewById(R.id.review_list);

        reviewsAdapter = new ExpertReviewAdapter(inflater, this.reviews);
        userReviewsAdapter = new ProductUserReviewAdapter(getActivity(), this.userReviews);

        // The order of addAdapter calls sets the list order, expert reviews first and user reviews
        // after them.
        adapter = new MergeAdapter();
        adapter.addAdapter(reviewsAdapter);
        adapter.addAdapter(userReviewsAdapter);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return contentLayout;
    }

    @Override
    public boolean canReload() {
        // Expects the id as a long under "ARG_PRODUCT", as ReviewsActivity.launch stores it; with
        // no such key nothing is loaded, yet true is still returned.
        Bundle args = getActivity().getIntent().getExtras();
        if (args != null && args.containsKey("ARG_PRODUCT")) {
            long id = args.getLong("ARG_PRODUCT");
            loadReviews(id);
            loadUserReviews(id);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // MergeAdapter maps the overall position to the item of whichever sub-adapter holds it, so
        // the item's type decides the action.
        Object item = adapter.getItem(position);

        if (item instanceof ProductUserReview) {
            // Toggle between the full and the shortened summary
            final TextView summary = (TextView) view.findViewById(R.id.summary);
            final Layout layout = summary.getLayout();
            int lines =  layout.getLineCount();
            // A summary laid out with zero lines has nothing to toggle.
            if (lines == 0) {
                return;
            }

            final boolean ellipsizedAtEnd = layout.getEllipsisCount(lines - 1) > 0;
            if (ellipsizedAtEnd) {
                summary.setMaxLines(Integer.MAX_VALUE);
            } else {
                summary.setMaxLines(3);
            }
        } else if (item instanceof Review) {
            Review r = (Review) item;
            Intent intent = ReviewDetailsActivity.createIntent(getActivity(), r);

            AnalyticsTracker.getInstance().sendEvent(getActivity(),
                    "Produktseite",
                    "Testbericht \u00f6ffnen",
                    String.format("Testbericht: %s, Produkt-ID=%d", r.title, r.product_id), null);

            startActivity(intent);
        }
    }

    public class ReviewsCallback implements Callback<ArrayList<Review>> {
        @Override
        public void onResponse(Call<ArrayList<Review>> call, Response<ArrayList<Review>> response) {
            // A response that is not successful goes through onFailure with a null Throwable, so
            // both paths share the toast.
            if (!response.isSuccessful()) {
                onFailure(call, null);
                return;
            }
            if (Utils.isActivityGone(getActivity())) {
                return;
            }

            ArrayList<Review> reviews = response.body();
            // Expert reviews are sorted by score before they replace the cached list.
            SortHelper.sortReviewsByScore(reviews);
            ReviewsFragment.this.reviews = reviews;
            updateReviews();
        }

        @Override
        public void onFailure(Call<ArrayList<Review>> call, Throwable t) {
            if (Utils.isActivityGone(getActivity())) {
                return;
            }
            Toast.makeText(getActivity(), "Fehler beim Abruf der Bewertungsdaten!", Toast.LENGTH_SHORT).show();
        }
    }

    public void updateReviews() {
        // With no response yet, or before the view exists, the adapter is left alone; a later
        // onCreateView picks up the cached list.
        if (reviews == null) {
            return;
        }
        if (reviewsAdapter == null) {
            return;
        }

        reviewsAdapter.setReviews(reviews);
    }

    public void loadReviews(long product_id) {
        // The loading indicator shown here is hidden in UserReviewsCallback, on success or
        // failure.
        showLoading();
        ReviewsCallback callback = new ReviewsCallback();
        SyndicationRestAdapter.getSyndicationApi(getActivity())
                .getProductReviews(String.valueOf(product_id))
                .enqueue(callback);
    }

    public class UserReviewsCallback implements Callback<ArrayList<ProductUserReview>> {
        @Override
        public void onResponse(Call<ArrayList<ProductUserReview>> call, Response<ArrayList<ProductUserReview>> response) {
            if (!response.isSuccessful()) {
                onFailure(call, null);
                return;
            }

            if (Utils.isActivityGone(getActivity())) {
                return;
            }

            hideLoading();

            ArrayList<ProductUserReview> reviews = response.body();
            // User reviews are sorted by rating before they replace the cached list.
            SortHelper.sortUserReviewsByRating(reviews);
            ReviewsFragment.this.userReviews = reviews;
            updateUserReviews();
        }

        @Override
        public void onFailure(Call<ArrayList<ProductUserReview>> call, Throwable t) {
            if (Utils.isActivityGone(getActivity())) {
                return;
            }
            hideLoading();

            Toast.makeText(getActivity(), "Fehler beim Abruf der Bewertungsdaten!", Toast.LENGTH_SHORT).show();
        }
    }

    public void updateUserReviews() {
        // Like updateReviews: before onCreateView the list stays in the field for the adapter.
        if (userReviewsAdapter == null) {
            return;
        }

        // Unlike updateReviews, there is no null check on the list, so a null body from the
        // response reaches the adapter.
        userReviewsAdapter.setReviews(userReviews);
    }

    public void loadUserReviews(long product_id) {
        // No loading indicator is shown here; the one from loadReviews stands for both requests.
        UserReviewsCallback callback = new UserReviewsCallback();
        SyndicationRestAdapter.getSyndicationApi(getActivity())
                .getProductUserReviews(String.valueOf(product_id))
                .enqueue(callback);
    }
}
