/*
 * Holds brand, description, price, review and test figures, category ids and a nested list of
 * Product objects, filled from JSON through Gson's @Expose fields and parceled through
 * ProductVariantParcelablePlease.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ProductVariant  implements Parcelable {
    @Expose public  int id;
    @Expose public  int brand_id;
    @Expose public String brand;
    @Expose public String name;
    @Expose public String description_short;
    @Expose public String description_long;
    @Expose public String image;
    @Expose public float relevance;
    /**
     * Prices are kept as strings, so they pass through unchanged rather than being parsed.
     */
    @Expose public String min_price;
    @Expose public String max_price;
    @Expose public int userreview_count;
    @Expose public float userreview_rating;
    @Expose public int test_count;
    @Expose public int test_rating;
    /**
     * Parceled with Java serialization, not as a typed list.
     */
    @Expose public ArrayList<Integer> category_ids;
    @Expose public int product_count;
    @Expose public boolean show_brand;
    @Expose public boolean indexable;
    @Expose public String url;
    /**
     * Each Product is parceled inside this object, so the parcel grows with the number of nested
     * products.
     */
    @Expose public ArrayList<Product> products;

    public static final Creator<ProductVariant> CREATOR = new Creator<ProductVariant>() {
        public ProductVariant createFromParcel(Parcel source) {
            ProductVariant target = new ProductVariant();
            ProductVariantParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public ProductVariant[] newArray(int size) {
            return new ProductVariant[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ProductVariantParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are held.
        return 0;
    }
}
