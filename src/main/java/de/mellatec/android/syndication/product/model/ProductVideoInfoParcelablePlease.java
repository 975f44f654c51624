/*
 * Writes and reads ProductVideoInfo's seven fields in one fixed order, including the two transient
 * thumbnails.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;

public class ProductVideoInfoParcelablePlease {

    public static void writeToParcel(ProductVideoInfo object, Parcel out, int flags) {
        out.writeString(object.video_small);
        out.writeInt(object.video_id);
        out.writeString(object.type);
        out.writeLong(object.product_id);
        out.writeString(object.video_big);
        // The thumbnails are included even though Gson skips them, so values set after parsing are
        // kept across a parcel.
        out.writeString(object.video_thumbnail_small);
        out.writeString(object.video_thumbnail_big);
    }

    public static void readFromParcel(ProductVideoInfo target, Parcel in) {

        target.video_small = in.readString();
        target.video_id = in.readInt();
        target.type = in.readString();
        // Read as a long to match writeLong in the writer.
        target.product_id = in.readLong();
        target.video_big = in.readString();
        target.video_thumbnail_small = in.readString();
        target.video_thumbnail_big = in.readString();
    }

}
