/*
 * Carries a list of FilterKey entries, filled from JSON through Gson's @Expose fields, across
 * Android components as a Parcelable; both parceling directions go through
 * ProductPropertiesParcelablePlease.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import de.mellatec.android.syndication.search.model.FilterKey;

import java.util.ArrayList;

public class ProductProperties implements Parcelable {
    /**
     * Starts empty, yet unparceling a parcel written with a null list sets it to null, so callers
     * should allow for both.
     */
    @Expose public ArrayList<FilterKey> propertiesList = new ArrayList<FilterKey>();

    public static final Creator<ProductProperties> CREATOR = new Creator<ProductProperties>() {
        public ProductProperties createFromParcel(Parcel source) {
            ProductProperties target = new ProductProperties();
            ProductPropertiesParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public ProductProperties[] newArray(int size) {
            return new ProductProperties[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ProductPropertiesParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }
}
