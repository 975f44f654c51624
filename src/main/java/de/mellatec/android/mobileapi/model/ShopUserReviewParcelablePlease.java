/*
 * Parcel copy routines for ShopUserReview. They write four strings, three ints, three strings and
 * one int, and read them back in exactly that order.
 */
package de.mellatec.android.mobileapi.model;

import android.os.Parcel;

public class ShopUserReviewParcelablePlease {

    public static void writeToParcel(ShopUserReview object, Parcel dest, int flags) {
        dest.writeString(object.headline);
        dest.writeString(object.comment);
        dest.writeString(object.creationDate);
        dest.writeString(object.type);
        dest.writeInt(object.userreviewId);
        dest.writeInt(object.shopId);
        dest.writeInt(object.rating);
        dest.writeString(object.additionalCommentType);
        dest.writeString(object.additionalComment);
        dest.writeString(object.identityUsername);
        dest.writeInt(object.identityId);
    }

    /**
     * Every field is overwritten. Strings written as null come back null through readString.
     * Adding a field means inserting matching calls at the same position here and in
     * writeToParcel.
     */
    public static void readFromParcel(ShopUserReview object, Parcel source) {
        object.headline = source.readString();
        object.comment = source.readString();
        object.creationDate = source.readString();
        object.type = source.readString();
        object.userreviewId = source.readInt();
        object.shopId = source.readInt();
        object.rating = source.readInt();
        object.additionalCommentType = source.readString();
        object.additionalComment = source.readString();
        object.identityUsername = source.readString();
        object.identityId = source.readInt();
    }

}
