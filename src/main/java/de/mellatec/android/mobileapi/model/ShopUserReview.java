package de.mellatec.android.mobileapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.c.a.a_2;
import com.google.c.a.c;

/**
 * Parcelable review record. ShopUserReviewParcelablePlease fixes the order: four strings, three
 * ints, three strings, one int.
 */
public class ShopUserReview implements Parcelable {
    @a_2
    public String headline;

    @a_2
    public String comment;

    @c(a = "creation_date")
    @a_2
    public String creationDate;

    @a_2
    public String type;

    @c(a = "userreview_id")
    @a_2
    public int userreviewId;

    @c(a = "shop_id")
    @a_2
    public int shopId;

    @a_2
    public int rating;

    @c(a = "additional_comment_type")
    @a_2
    public String additionalCommentType;

    @c(a = "additional_comment")
    @a_2
    public String additionalComment;

    @c(a = "identity_username")
    @a_2
    public String identityUsername;

    @c(a = "identity_id")
    @a_2
    public int identityId;

    /**
     * CREATOR relies on this no-argument constructor to build an empty target before filling it
     * from the parcel.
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
