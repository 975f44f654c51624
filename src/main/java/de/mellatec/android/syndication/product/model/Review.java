/*
 * Holds one review with its score, verdict, pros and cons, award and reviewer details as
 * Gson-exposed public fields, and moves it between components as a Parcelable by delegating the
 * layout to ReviewParcelablePlease.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Review implements Parcelable {
    @Expose public String title;
    @Expose public String locale;
    @Expose public String verdict;
    @Expose public String creation_date;
    @Expose public String type;
    @Expose public int review_id;
    @Expose public long product_id;
    @Expose public int score;
    @Expose public String score_image_small;
    @Expose public String score_image_large;
    @Expose public String summary;
    @Expose public String cons;
    @Expose public String pros;
    @Expose public String url;
    @Expose public String award_img_small;
    @Expose public String award_img_big;
    @Expose public String award_desc;
    @Expose public String author;
    @Expose public String reviewer_img;
    @Expose public String reviewer_name;
    @Expose public String reviewer_url;

    /**
     * createFromParcel fills a fresh instance field by field; newArray only allocates the typed
     * array Android needs when unparceling arrays of reviews.
     */
    public static final Creator<Review> CREATOR = new Creator<Review>() {
        public Review createFromParcel(Parcel source) {
            Review target = new Review();
            ReviewParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public Review[] newArray(int size) {
            return new Review[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ReviewParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are held.
        return 0;
    }
}
