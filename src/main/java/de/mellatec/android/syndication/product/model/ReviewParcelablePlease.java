/*
 * Defines the parcel layout of Review: twenty-one fields written in one fixed order and read back
 * in the same order.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;

public class ReviewParcelablePlease {

    public static void writeToParcel(Review object, Parcel out, int flags) {
        // A parcel has no field names, only positions, so each read must match the write at the
        // same position in type and order; a missed or swapped line would shift every later value.
        out.writeString(object.title);
        out.writeString(object.locale);
        out.writeString(object.verdict);
        out.writeString(object.creation_date);
        out.writeString(object.type);
        // The three numeric fields sit between strings; review_id and score use four-byte ints and
        // product_id an eight-byte long.
        out.writeInt(object.review_id);
        out.writeLong(object.product_id);
        out.writeInt(object.score);
        out.writeString(object.score_image_small);
        out.writeString(object.score_image_large);
        out.writeString(object.summary);
        // Each string slot accepts null, so missing review text reads back as null, not empty.
        out.writeString(object.cons);
        out.writeString(object.pros);
        out.writeString(object.url);
        out.writeString(object.award_img_small);
        out.writeString(object.award_img_big);
        out.writeString(object.award_desc);
        out.writeString(object.author);
        out.writeString(object.reviewer_img);
        out.writeString(object.reviewer_name);
        out.writeString(object.reviewer_url);
    }

    public static void readFromParcel(Review target, Parcel in) {

        target.title = in.readString();
        target.locale = in.readString();
        target.verdict = in.readString();
        target.creation_date = in.readString();
        target.type = in.readString();
        target.review_id = in.readInt();
        target.product_id = in.readLong();
        target.score = in.readInt();
        target.score_image_small = in.readString();
        target.score_image_large = in.readString();
        target.summary = in.readString();
        target.cons = in.readString();
        target.pros = in.readString();
        target.url = in.readString();
        target.award_img_small = in.readString();
        target.award_img_big = in.readString();
        target.award_desc = in.readString();
        target.author = in.readString();
        target.reviewer_img = in.readString();
        target.reviewer_name = in.readString();
        target.reviewer_url = in.readString();
    }

}
