package de.mellatec.android.syndication.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.c.a.a_2;

/**
 * All fields are primitives or strings, so no presence bytes are needed; writeString carries null
 * strings as null.
 */
public class ShopUserReview implements Parcelable {
    @a_2
    public String additional_comment;

    @a_2
    public String headline;

    @a_2
    public String additional_comment_type;

    @a_2
    public String type;

    @a_2
    public int identity_id;

    @a_2
    public String identity_username;

    @a_2
    public int shop_id;

    @a_2
    public String comment;

    @a_2
    public String creation_date;

    @a_2
    public int rating;

    @a_2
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
     * Android uses this creator, found by name, to rebuild reviews from a parcel.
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
