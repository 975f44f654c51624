/*
 * Holds one dated price point with average, minimum and minimum Amazon prices, mapped from JSON by
 * Gson and passable as a Parcelable. The prices are boxed Doubles, so a value missing from the
 * JSON stays null rather than becoming zero. ProductHistoryParcelablePlease keeps that null
 * through parceling.
 */
package de.mellatec.android.mobileapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductHistory implements Parcelable {

    /**
     * The date is stored exactly as the JSON string. Nothing here parses or validates it.
     */
    @Expose
    public String date;

    @SerializedName(value = "avg_price")
    @Expose
    public Double avgPrice;

    @SerializedName(value = "min_price")
    @Expose
    public Double minPrice;

    @SerializedName(value = "min_amazon_price")
    @Expose
    public Double minAmazonPrice;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ProductHistoryParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final static Parcelable.Creator<ProductHistory> CREATOR = new Parcelable
            .Creator<ProductHistory>() {
        @Override
        public ProductHistory createFromParcel(Parcel source) {
            ProductHistory target = new ProductHistory();
            ProductHistoryParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public ProductHistory[] newArray(int size) {
            return new ProductHistory[size];
        }
    };
}
