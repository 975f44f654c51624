package de.mellatec.android.ui;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import de.mellatec.android.syndication.product.model.Product;

/**
 * Shows a product's rating as stars. The product's test and user ratings run from 0 to 100; the
 * stars from 0 to 5. Both ratings count by their number of reviews.
 */
public class RatingBarHelper {

    /**
     * Stars and the number of reviews, e.g. "(12)". Without a rating both views are hidden but
     * keep their space, so rows with and without ratings stay aligned.
     */
    public static void setRatingBarAndCountFromProduct(RatingBar ratingBar, TextView countView, Product product) {
        float rating = getRating(product);
        if (rating > 0) {
            ratingBar.setRating(rating / 20f);
            countView.setText(String.format("(%d)", product.test_count + product.userreview_count));
            ratingBar.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.INVISIBLE);
            countView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stars and the rating in percent, e.g. "86%". Without a rating both views are hidden.
     */
    public static void setRatingBarAndReviewPercentageFromProduct(RatingBar ratingBar, TextView percentageView, Product product) {
        float rating = getRating(product);
        if (rating > 0) {
            ratingBar.setRating(rating / 20f);
            percentageView.setText(Math.round(rating) + "%");
            ratingBar.setVisibility(View.VISIBLE);
            percentageView.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.INVISIBLE);
            percentageView.setVisibility(View.INVISIBLE);
        }
    }

    /** The mean of the test and user ratings, weighted by their counts; 0 when there is none. */
    private static float getRating(Product product) {
        if (product == null) {
            return 0f;
        }
        int count = product.test_count + product.userreview_count;
        if (count <= 0) {
            return 0f;
        }
        return (product.test_rating * product.test_count
                + product.userreview_rating * product.userreview_count) / count;
    }
}
