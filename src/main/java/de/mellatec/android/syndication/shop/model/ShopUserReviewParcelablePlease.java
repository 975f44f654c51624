/*
 * Writes a ShopUserReview's eleven fields as strings and ints in one fixed interleaved order, and
 * reads them back in the same order. Nothing in the parcel records field names, so positions alone
 * decide which value lands in which field.
 */
package de.mellatec.android.syndication.shop.model;

import android.os.Parcel;

public class ShopUserReviewParcelablePlease {

    public static void writeToParcel(ShopUserReview object, Parcel parcel, int flags) {
        parcel.writeString(object.headline);
        parcel.writeString(object.comment);
        parcel.writeString(object.creation_date);
        parcel.writeString(object.type);
        // The three ints sit between string groups; swapping an int with a string on only one side
        // shifts every value read after it.
        parcel.writeInt(object.userreview_id);
        parcel.writeInt(object.shop_id);
        parcel.writeInt(object.rating);
        parcel.writeString(object.additional_comment_type);
        parcel.writeString(object.additional_comment);
        parcel.writeString(object.identity_username);
        parcel.writeInt(object.identity_id);
    }

    /**
     * Each assignment mirrors writeToParcel one for one; a new field must be added at the same
     * position in both methods.
     */
    public static void readFromParcel(ShopUserReview object, Parcel parcel) {
        object.headline = parcel.readString();
        object.comment = parcel.readString();
        object.creation_date = parcel.readString();
        object.type = parcel.readString();
        object.userreview_id = parcel.readInt();
        object.shop_id = parcel.readInt();
        object.rating = parcel.readInt();
        object.additional_comment_type = parcel.readString();
        object.additional_comment = parcel.readString();
        object.identity_username = parcel.readString();
        object.identity_id = parcel.readInt();
    }
}
