/*
 * Turns a product's test and user ratings into one count-weighted percentage and shows it as
 * stars, plus either the review count or the percentage. Both public methods compute the
 * percentage with getRating and pass it to show, which alone sets visibility, so a rating of 0
 * always hides the pair.
 */
package de.mellatec.android.ui;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import de.mellatec.android.syndication.product.model.Product;

/**
 * Shows a product's rating as stars. The product's test and user ratings are fractions from 0 to
 * 1, shown in percent; the stars run from 0 to 5. Both ratings count by their number of reviews.
 */
public class RatingBarHelper {

    /**
     * Stars and the number of reviews, e.g. "(12)". Without a rating both views are hidden but
     * keep their space, so rows with and without ratings stay aligned.
     */
    public static void setRatingBarAndCountFromProduct(RatingBar ratingBar, TextView countView, Product product) {
        float rating = getRating(product);
        show(ratingBar, countView, rating, String.format("(%d)", product.test_count + product.userreview_count));
    }

    /**
     * Stars and the rating in percent, e.g. "86%". Without a rating both views are hidden.
     */
    public static void setRatingBarAndReviewPercentageFromProduct(RatingBar ratingBar, TextView percentageView, Product product) {
        float rating = getRating(product);
        show(ratingBar, percentageView, rating, Math.round(rating) + "%");
    }

    private static void show(RatingBar ratingBar, TextView textView, float rating, String text) {
        if (rating > 0) {
            // Percent to stars: 84 / 20 = 4.2 of 5 stars. With a rating of 0 nothing is set, so
            // stars and text from an earlier product stay in the views, only invisible.
            ratingBar.setRating(rating / 20f);
            textView.setText(text);
        }
        int visibility = rating > 0 ? View.VISIBLE : View.INVISIBLE;
        ratingBar.setVisibility(visibility);
        textView.setVisibility(visibility);
    }

    /** The mean of the test and user ratings in percent, weighted by their counts; 0 without any. */
    private static float getRating(Product product) {
        int count = product.test_count + product.userreview_count;
        if (count <= 0) {
            return 0f;
        }
        // Example: test_rating 0.9 over 2 tests and userreview_rating 0.8 over 3 reviews give 100
        // × (1.8 + 2.4) / 5 = 84.
        return 100 * (product.test_rating * product.test_count
                + product.userreview_rating * product.userreview_count) / count;
    }
}
