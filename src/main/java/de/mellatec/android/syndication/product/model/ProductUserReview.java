/*
 * Holds one user review as Gson-exposed public fields and moves it between components as a
 * Parcelable, delegating the field-by-field parcel layout to ProductUserReviewParcelablePlease.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ProductUserReview  implements Parcelable {
    @Expose public String headline;
    @Expose public String comment;
    @Expose public String creation_date;
    @Expose public String type;
    @Expose public int userreview_id ;
    @Expose public long product_id;
    @Expose public int rating;
    @Expose public String additional_comment_type;
    @Expose public String additional_comment;
    @Expose public String identity_username;
    @Expose public int identity_id;
    @Expose public int helpful;
    @Expose public int unhelpful;

    /**
     * Rebuilds a review by creating an empty instance and letting the helper fill its fields in
     * the order they were written.
     */
    public static final Creator<ProductUserReview> CREATOR = new Creator<ProductUserReview>() {
        public ProductUserReview createFromParcel(Parcel source) {
            ProductUserReview target = new ProductUserReview();
            ProductUserReviewParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public ProductUserReview[] newArray(int size) {
            return new ProductUserReview[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ProductUserReviewParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }
}
