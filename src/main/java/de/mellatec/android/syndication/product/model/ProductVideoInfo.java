/*
 * Holds a video's id, type, product id and size variants from JSON through Gson's @Expose fields,
 * and is parceled through ProductVideoInfoParcelablePlease.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ProductVideoInfo  implements Parcelable {

    @Expose public String video_small;
    @Expose public int video_id;
    @Expose public String type;
    @Expose public long product_id;
    @Expose public String video_big;
    /**
     * transient keeps Gson from reading or writing the thumbnail fields, so they must be set in
     * code, yet they are still parceled and survive a round trip.
     */
    public transient String video_thumbnail_small;
    public transient String video_thumbnail_big;

    public static final Creator<ProductVideoInfo> CREATOR = new Creator<ProductVideoInfo>() {
        public ProductVideoInfo createFromParcel(Parcel source) {
            ProductVideoInfo target = new ProductVideoInfo();
            ProductVideoInfoParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public ProductVideoInfo[] newArray(int size) {
            return new ProductVideoInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ProductVideoInfoParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
