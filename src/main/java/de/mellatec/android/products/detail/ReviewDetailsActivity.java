/*
 * Shows one review as a details fragment and a pros/cons fragment, both added in code to
 * containers in the layout, plus a button that opens the review's URL in a browser. createIntent
 * puts the review under "ReviewDetailsActivity.Review". onStart calls handleIntent each time the
 * activity starts, and handleIntent hands a non-null review to setReview. setReview updates the
 * button and subtitle, then places or updates both fragments. Up navigation leads to the review's
 * product page, built from review.product_id.
 */
package de.mellatec.android.products.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import de.mellatec.android.MellatecActivity;
import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.ProductActivity;
import de.mellatec.android.syndication.product.model.Review;

public class ReviewDetailsActivity extends MellatecActivity implements View.OnClickListener {
    private final String tag = getClass().getSimpleName();
    /**
     * Set only by setReview; getParentIntent and onClick read it, so they expect a review to have
     * been handled first.
     */
    private Review review;

    private Button browserButton;

    private ReviewDetailFragment reviewDetailsFragment;
    private ProductAdvantagesFragment advantagesFragment;

    /**
     * This extra key must match the one read by handleIntent here and by
     * ProductAdvantagesFragment.onCreate.
     */
    public static Intent createIntent(Context context, Review r) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, ReviewDetailsActivity.class);
        intent.putExtra("ReviewDetailsActivity.Review", r);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up here, before onStart calls handleIntent, because setReview uses the button.
        browserButton = (Button) findViewById(R.id.show_review_in_browser_btn);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Hides the inherited refresh action; performRefresh here only returns true.
        boolean r = super.onCreateOptionsMenu(menu);
        MenuItem refresh = menu.findItem(R.id.menu_refresh);
        refresh.setVisible(false);
        return r;
    }

    @Override
    protected void onStart() {
        Log.v(this.getClass().getSimpleName(), "onStart()");
        super.onStart();
        // Because this runs on every start, coming back to the activity re-reads the intent and
        // re-applies the review.
        handleIntent(getIntent());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.review_activity;
    }


    /**
     * Makes sure the details fragment is in place, then passes the current review to it. A layout
     * without the container gets no fragment.
     */
    private void showReviewDetails() {
        // A missing or hidden details fragment is added again; in every case the fragment present
        // afterwards receives the current review.
        if (reviewDetailsFragment == null || !reviewDetailsFragment.isVisible()) {
            addReviewDetailsFragment(null);
        }

        if (reviewDetailsFragment != null) {
            reviewDetailsFragment.setReview(review);
        }
    }

    private void addReviewDetailsFragment(Bundle savedInstanceState) {
        final FragmentManager fm = getSupportFragmentManager();

        // Layouts without the container are skipped; a non-null savedInstanceState also skips,
        // though both callers here pass null.
        if (findViewById(R.id.reviewDetailsFragment) != null) {
            if (savedInstanceState != null) {
                return;
            }

            Fragment f = fm.findFragmentById(R.id.reviewDetailsFragment);

            // The field always gets a new instance; the transaction adds it to an empty container,
            // replaces a fragment that is not visible and otherwise leaves the existing one in
            // place.
            reviewDetailsFragment = ReviewDetailFragment.newInstance(this.review);

            if (f == null) {
                fm.beginTransaction().add(R.id.reviewDetailsFragment, reviewDetailsFragment).commit();
            }
            else if (!f.isVisible()) {
                fm.beginTransaction().replace(R.id.reviewDetailsFragment, reviewDetailsFragment).commit();
            }

            // Runs the commit at once so the new fragment is attached before showReviewDetails
            // calls setReview on it.
            fm.executePendingTransactions();
        }
    }

    private void showAdvantages() {
        addAdvantagesFragment(null);
    }

    /**
     * Same steps as addReviewDetailsFragment for the pros/cons container, building
     * ProductAdvantagesFragment in review mode from the current review.
     */
    private void addAdvantagesFragment(Bundle savedInstanceState) {
        final FragmentManager fm = getSupportFragmentManager();

        if (findViewById(R.id.productAdvantagesFragment) != null) {
            if (savedInstanceState != null) {
                return;
            }

            Fragment f = fm.findFragmentById(R.id.productAdvantagesFragment);

            advantagesFragment = ProductAdvantagesFragment.newInstance(this.review);

            if (f == null) {
                fm.beginTransaction().add(R.id.productAdvantagesFragment, advantagesFragment).commit();
            }
            else if (!f.isVisible()) {
                fm.beginTransaction().replace(R.id.productAdvantagesFragment, advantagesFragment).commit();
            }

            fm.executePendingTransactions();
        }
    }

    @Override
    public boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        // The superclass handles the intent first; the result here is true only when a non-null
        // review extra was found.
        super.handleIntent(intent);

        Log.v(this.getClass().getSimpleName(), String.format("handleIntent(%s)", intent.toString()));

        boolean r = false;

        if (intent.hasExtra("ReviewDetailsActivity.Review")) {
            Review review = intent.getParcelableExtra("ReviewDetailsActivity.Review");

            if (review != null) {
                this.setReview(review);
                r = true;
            }
        }

        return r;
    }

    @Override
    public Intent getParentIntent() {
        // Up goes to the product page for the review's product_id, with "review_up" passed along.
        return ProductActivity.intentFor(this, review.product_id, "review_up");
    }

    private void setReview(Review review) {
        this.review = review;

        // The browser button is shown and wired up only when the review has a non-empty URL.
        if (!TextUtils.isEmpty(review.url)) {
            browserButton.setVisibility(View.VISIBLE);
            browserButton.setOnClickListener(this);
        }

        // Subtitle, details fragment and pros/cons fragment are updated in this order for each
        // review set.
        setActionBarSubtitle(review.title);
        showReviewDetails();
        showAdvantages();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.show_review_in_browser_btn) {
            // The review URL is logged as the event label and then opened with ACTION_VIEW by
            // whichever app handles it.
            AnalyticsTracker.getInstance().sendEvent(this,
                    "Produktseite",
                    "Testbericht im Web \u00f6ffnen",
                    review.url, null);
            Uri uri = Uri.parse(review.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected boolean performRefresh() {
        return true;
    }
}
