/*
 * Shows one product review: its title, its summary and verdict with HTML stripped, a star rating
 * with its percentage, and the reviewer's image loaded through Picasso. The review arrives as a
 * fragment argument from newInstance and is restored from saved state when the fragment is
 * recreated. setReview or accept can replace it at any time, and both rebind the views. Binding is
 * skipped while the fragment has no view, so calls made before onCreateView or after the view is
 * torn down only store the review.
 */
package de.mellatec.android.products.detail;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.mellatec.android.BaseFragment;
import de.mellatec.android.Consumer;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.product.model.Review;
import de.mellatec.android.util.Utils;

/**
 * Fragment showing the detailed version of a review.
 */
public class ReviewDetailFragment extends BaseFragment implements View.OnClickListener, Consumer {

    /**
     * Used both as the argument key written by newInstance and as the saved-state key, so onCreate
     * finds the review under one name in either bundle.
     */
    public static String REVIEW_KEY = "ReviewDetailFragment.review";
    private Review review;
    private ImageView brandImage;

    public ReviewDetailFragment() {
    }

    /**
     * Lets a caller that only knows the Consumer type push a new review; any object other than a
     * Review makes the cast throw ClassCastException.
     */
    @Override
    public void accept(Object data) {
        setReview((Review) data);
    }

    /**
     * Create a fragment with a review object.
     *
     * @param review the review to show
     */
    public static ReviewDetailFragment newInstance(Review review) {
        Bundle args = new Bundle();
        args.putParcelable(REVIEW_KEY, review);

        return withArguments(args);
    }

    /**
     * Instances are built here so the review travels in the arguments, which the framework keeps
     * when it recreates the fragment through the empty constructor.
     */
    private static ReviewDetailFragment withArguments(Bundle args) {
        ReviewDetailFragment instance = new ReviewDetailFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments there is nothing to read a review from, so creation stops at once
        // instead of failing later on a null review.
        if (args == null) {
            throw new IllegalStateException("missing arguments");
        }

        // A recreated fragment takes the review it saved, which setReview may have replaced.
        review = (savedInstanceState != null ? savedInstanceState : args).getParcelable(REVIEW_KEY);
        if (review == null) {
            throw new IllegalStateException("no review");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(REVIEW_KEY, review);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createView(inflater, container, savedInstanceState, R.layout.review_detail_fragment);
        brandImage = (ImageView) contentLayout.findViewById(R.id.brandImage);
        return contentLayout;
    }

    /**
     * Stores the review first so that onSaveInstanceState saves this one, then rebinds whatever
     * views exist.
     */
    public void setReview(Review review) {
        this.review = review;
        updateViews();
    }

    protected void updateViews() {
        bindReviewTexts();
        loadReviewerImage();
    }

    protected void bindReviewTexts() {
        if (getView() == null) {
            return;
        }

        TextView text;

        text = ((TextView) getView().findViewById(R.id.reviewTitle));
        text.setText(review.title);

        text = ((TextView) getView().findViewById(R.id.summary));
        // An empty summary is cleared and hidden with INVISIBLE, which still reserves its space,
        // and its limit goes back to 3 lines; a present summary is shown in full with HTML
        // removed.
        if (!TextUtils.isEmpty(review.summary)) {
            text.setText(Utils.stripHtml(review.summary).trim());
            text.setVisibility(View.VISIBLE);
            text.setMaxLines(Integer.MAX_VALUE);
        } else {
            text.setMaxLines(3);
            text.setText("");
            text.setVisibility(View.INVISIBLE);
        }

        text = ((TextView) getView().findViewById(R.id.verdict));
        // Unlike the summary, an empty verdict uses GONE, so the views below it move up into its
        // place.
        if (!TextUtils.isEmpty(review.verdict)) {
            text.setText(Utils.stripHtml(review.verdict).trim());
            text.setVisibility(View.VISIBLE);
            text.setMaxLines(Integer.MAX_VALUE);
        } else {
            text.setMaxLines(3);
            text.setText("");
            text.setVisibility(View.GONE);
        }

        // A score of 85 gives 4.25 on the rating bar and the label "85 %"; a score of 0 or below
        // hides both views.
        float rating = review.score / 20f; // review rating is from 0..100

        RatingBar ratingBar = ((RatingBar) getView().findViewById(R.id.ratingBar));
        TextView percentage = ((TextView) getView().findViewById(R.id.percentage));
        if (rating > 0) {
            percentage.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            percentage.setText(String.valueOf(review.score) + " %");
            ratingBar.setRating(rating);
        } else {
            percentage.setVisibility(View.INVISIBLE);
            ratingBar.setVisibility(View.INVISIBLE);
        }
    }

    protected void loadReviewerImage() {
        // Like the texts, nothing is loaded before the view exists or after it is gone.
        if (getView() == null) {
            return;
        }
        // An empty image string loads nothing, so brandImage keeps whatever it showed before;
        // Picasso fetches the image asynchronously into the view found in onCreateView.
        if (!TextUtils.isEmpty(review.reviewer_img)) {
            Uri uri = Uri.parse(review.reviewer_img);
            Picasso.with(getActivity()).load(uri).into(brandImage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //
    // OnClickListener
    //

    @Override
    public void onClick(View v) {
    }
}
