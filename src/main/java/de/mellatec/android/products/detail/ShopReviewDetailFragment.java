/*
 * Shows one shop user review: a rating bar with its percentage, the author name or a localized
 * anonymous label, a reformatted creation date, the headline and the comment. The review arrives
 * as a fragment argument from newInstance and is restored from saved state when the fragment is
 * recreated. setReview or accept can swap it, and both rebind every view at once. Binding reads
 * from contentLayout, so onCreateView has to run before either of them is called.
 */
package de.mellatec.android.products.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import de.mellatec.android.BaseFragment;
import de.mellatec.android.Consumer;
import de.mellatec.android.mobileapi.model.ShopUserReview;
import de.mellatec.android.pro.R;

public class ShopReviewDetailFragment extends BaseFragment implements Consumer {
    /**
     * Used both as the argument key written by newInstance and as the saved-state key read back in
     * onCreate.
     */
    public static String REVIEW_KEY = "ShopReviewDetailFragment.review";
    private ShopUserReview review;
    private String anonymousUserName;

    @Override
    public void accept(Object data) {
        // Any object other than a ShopUserReview makes this cast throw ClassCastException.
        setReview((ShopUserReview) data);
    }

    private static ShopReviewDetailFragment withArguments(Bundle args) {
        ShopReviewDetailFragment instance = new ShopReviewDetailFragment();
        instance.setArguments(args);
        return instance;
    }

    public static ShopReviewDetailFragment newInstance(ShopUserReview review) {
        Bundle args = new Bundle();
        args.putParcelable(REVIEW_KEY, review);

        return withArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("missing arguments");
        }

        // The anonymous label is looked up once here, before any binding falls back to it for
        // reviews without a user name.
        anonymousUserName = getString(R.string.anonymousUser);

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
        super.createView(inflater, container, savedInstanceState, R.layout.shop_review);
        return contentLayout;
    }

    /**
     * Stores the review so that onSaveInstanceState keeps this one, then rebinds every view from
     * contentLayout.
     */
    public void setReview(ShopUserReview review) {
        this.review = review;
        updateViews();
    }

    protected void updateViews() {
        // review rating is from 0..100
        float rating = review.rating / 20f;

        RatingBar ratingBar = ((RatingBar) contentLayout.findViewById(R.id.ratingBar));
        TextView percentage = ((TextView) contentLayout.findViewById(R.id.percentage));
        if (rating > 0) {
            percentage.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            percentage.setText(String.valueOf(review.rating) + " %");
            ratingBar.setRating(rating);
        } else {
            percentage.setVisibility(View.INVISIBLE);
            ratingBar.setVisibility(View.INVISIBLE);
        }

        // User and date
        TextView textView = (TextView) contentLayout.findViewById(R.id.userDate);
        // creationDate is expected in year-month-day form, and its parts are printed in reverse as
        // day.month.year after the name; a string with fewer than three dash-separated parts
        // throws ArrayIndexOutOfBoundsException.
        String[] dateParts = review.creationDate.split("-");
        textView.setText(String.format("%s, %s.%s.%s",
            TextUtils.isEmpty(review.identityUsername) ? anonymousUserName : review.identityUsername,
            dateParts[2], dateParts[1], dateParts[0]));

        // Title
        textView = ((TextView) contentLayout.findViewById(R.id.reviewTitle));
        textView.setText(review.headline);

        textView = ((TextView) contentLayout.findViewById(R.id.summary));
        // The text style and the unlimited line count are set again on every bind, so the comment
        // always shows in full in this style; an empty comment is hidden with INVISIBLE, which
        // keeps its space.
        textView.setTextAppearance(getActivity(), R.style.mellatecTextMedium);
        textView.setMaxLines(Integer.MAX_VALUE);
        if (!TextUtils.isEmpty(review.comment)) {
            textView.setText(review.comment);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText("");
            textView.setVisibility(View.INVISIBLE);
        }
    }
}
