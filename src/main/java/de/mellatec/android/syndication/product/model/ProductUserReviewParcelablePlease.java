/*
 * Defines the parcel layout of ProductUserReview: writeToParcel emits the thirteen fields in a
 * fixed order and readFromParcel consumes them in that same order with matching types.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;

public class ProductUserReviewParcelablePlease {

    public static void writeToParcel(ProductUserReview object, Parcel out, int flags) {
        // Parcel.writeString accepts null, so absent text fields survive the round trip as null.
        out.writeString(object.headline);
        out.writeString(object.comment);
        out.writeString(object.creation_date);
        out.writeString(object.type);
        out.writeInt(object.userreview_id);
        // product_id is a long, so it needs writeLong here and readLong on the way back; mixing
        // widths would shift every later field.
        out.writeLong(object.product_id);
        out.writeInt(object.rating);
        out.writeString(object.additional_comment_type);
        out.writeString(object.additional_comment);
        out.writeString(object.identity_username);
        out.writeInt(object.identity_id);
        out.writeInt(object.helpful);
        out.writeInt(object.unhelpful);
    }

    public static void readFromParcel(ProductUserReview target, Parcel in) {

        target.headline = in.readString();
        target.comment = in.readString();
        target.creation_date = in.readString();
        target.type = in.readString();
        target.userreview_id = in.readInt();
        target.product_id = in.readLong();
        target.rating = in.readInt();
        target.additional_comment_type = in.readString();
        target.additional_comment = in.readString();
        target.identity_username = in.readString();
        target.identity_id = in.readInt();
        target.helpful = in.readInt();
        target.unhelpful = in.readInt();
    }

}
