package de.mellatec.android.products.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.mobileapi.model.ShopUserReview;
import de.mellatec.android.pro.R;

/**
 * Shows one shop user review, handed over as a parcelable extra built by createIntent.
 */
public class ShopReviewDetailsActivity extends FragmentActivity {

    private final String logTag = getClass().getSimpleName();

    private ShopUserReview review;
    private ShopReviewDetailFragment fragment;

    public static Intent createIntent(Context context, ShopUserReview review) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, ShopReviewDetailsActivity.class);
        // This key must match the one read in handleIntent, or the review is never shown.
        intent.putExtra("ShopReviewDetailsActivity.Review", review);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_review_activity);
    }

    @Override
    protected void onStart() {
        Log.v(logTag, "onStart()");

        super.onStart();

        AnalyticsTracker.getInstance().reportActivityStart(this);

        // The intent is handled on every onStart, not only on creation, so the review is bound
        // again each time the activity becomes visible.
        handleIntent(getIntent());
    }

    /**
     * When no visible fragment exists, a new one is created first so the review has somewhere to
     * go. A layout without the container gets none, and the review is then not shown.
     */
    private void updateFragment() {
        if (fragment == null || !fragment.isVisible()) {
            showFragment(null);
        }

        if (fragment != null) {
            fragment.setReview(review);
        }
    }

    private void showFragment(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();

        // The layout may not contain the container view; in that case no fragment is added here.
        boolean hasFragmentContainerView = findViewById(R.id.shopReviewDetailsFragment) != null;

        // If the fragment is not yet in place (i.e. we are switching
        // from landscape to portrait or the fragment container does not
        // exist at all) it might have been created automatically by the
        // activities saved instance state.
        if (hasFragmentContainerView) {
            // On restore the framework recreates the fragment itself, so adding another would
            // stack a duplicate.
            if (savedInstanceState != null) {
                return;
            }

            Fragment existingFragment = fm.findFragmentById(R.id.shopReviewDetailsFragment);

            fragment = ShopReviewDetailFragment.newInstance(review);

            // Add into an empty container; replace a leftover fragment only if it is not visible.
            if (existingFragment == null) {
                fm.beginTransaction()
                    .add(R.id.shopReviewDetailsFragment, fragment)
                    .commit();
            }
            else if (!existingFragment.isVisible()) {
                fm.beginTransaction()
                    .replace(R.id.shopReviewDetailsFragment, fragment)
                    .commit();
            }

            // Runs the commit now, so the fragment is attached before the caller sets its review.
            fm.executePendingTransactions();
        }
    }

    /**
     * Returns true only if the intent carries a non-null review. A null intent or a missing extra
     * leaves the current review as it is.
     */
    public boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        Log.v(logTag, String.format("handleIntent(%s)", intent.toString()));

        boolean intentConsumed = false;

        if (intent.hasExtra("ShopReviewDetailsActivity.Review")) {
            ShopUserReview newReview = intent.getParcelableExtra(
                "ShopReviewDetailsActivity.Review");

            if (newReview != null) {
                setReview(newReview);
                intentConsumed = true;
            }
        }

        return intentConsumed;
    }

    private void setReview(ShopUserReview review) {
        this.review = review;
        updateFragment();
    }
}
