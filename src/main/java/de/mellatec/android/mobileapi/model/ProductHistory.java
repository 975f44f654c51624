package de.mellatec.android.mobileapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.c.a.a_2;
import com.google.c.a.c;

/**
 * Prices are boxed Doubles, so a missing price stays null instead of 0.0 and comes back null after
 * parcelling.
 */
public class ProductHistory implements Parcelable {

    /**
     * Kept as the raw string; no date parsing happens here.
     */
    @a_2
    public String date;

    @c(a = "avg_price")
    @a_2
    public Double avgPrice;

    @c(a = "min_price")
    @a_2
    public Double minPrice;

    @c(a = "min_amazon_price")
    @a_2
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
