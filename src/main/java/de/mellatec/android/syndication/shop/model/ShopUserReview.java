/*
 * A Parcelable user review of a shop, holding headline, comment, an optional additional comment
 * with its type, a rating, the author's username and id, and a creation date kept as text. Fields
 * carry @Expose for Gson, and ShopUserReviewParcelablePlease holds the parcel layout.
 */
package de.mellatec.android.syndication.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ShopUserReview implements Parcelable {
    @Expose
    public String additional_comment;

    @Expose
    public String headline;

    @Expose
    public String additional_comment_type;

    @Expose
    public String type;

    @Expose
    public int identity_id;

    @Expose
    public String identity_username;

    @Expose
    public int shop_id;

    @Expose
    public String comment;

    /**
     * Kept as an unparsed string and passed through parceling unchanged.
     */
    @Expose
    public String creation_date;

    @Expose
    public int rating;

    @Expose
    public int userreview_id;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ShopUserReviewParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a review by filling a fresh instance through the helper, and newArray returns an
     * array of nulls of the given size.
     */
    public static final Parcelable.Creator<ShopUserReview> CREATOR = new Parcelable.Creator<ShopUserReview>() {
        public ShopUserReview createFromParcel(Parcel source) {
            ShopUserReview target = new ShopUserReview();
            ShopUserReviewParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public ShopUserReview[] newArray(int size) {
            return new ShopUserReview[size];
        }
    };
}
