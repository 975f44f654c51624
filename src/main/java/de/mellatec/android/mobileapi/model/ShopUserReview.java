/*
 * One user review of a shop, decoded from JSON by Gson and passable as a Parcelable. Most
 * multi-word fields map to snake_case keys such as userreview_id and identity_username. Parceling
 * is handed to ShopUserReviewParcelablePlease, whose write order defines the parcel layout.
 */
package de.mellatec.android.mobileapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShopUserReview implements Parcelable {
    @Expose
    public String headline;

    @Expose
    public String comment;

    @SerializedName(value = "creation_date")
    @Expose
    public String creationDate;

    /**
     * type and additionalCommentType are kept as raw strings. Nothing here restricts their values.
     */
    @Expose
    public String type;

    @SerializedName(value = "userreview_id")
    @Expose
    public int userreviewId;

    @SerializedName(value = "shop_id")
    @Expose
    public int shopId;

    /**
     * rating is a primitive int, so a rating missing from the JSON becomes 0.
     */
    @Expose
    public int rating;

    @SerializedName(value = "additional_comment_type")
    @Expose
    public String additionalCommentType;

    @SerializedName(value = "additional_comment")
    @Expose
    public String additionalComment;

    @SerializedName(value = "identity_username")
    @Expose
    public String identityUsername;

    @SerializedName(value = "identity_id")
    @Expose
    public int identityId;

    /**
     * CREATOR relies on this no-arg constructor to make an empty target before the helper fills
     * it.
     */
    public ShopUserReview() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ShopUserReviewParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final static Parcelable.Creator<ShopUserReview> CREATOR = new Parcelable
            .Creator<ShopUserReview>() {
        @Override
        public ShopUserReview createFromParcel(Parcel source) {
            ShopUserReview target = new ShopUserReview();
            ShopUserReviewParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public ShopUserReview[] newArray(int size) {
            return new ShopUserReview[size];
        }
    };
}
