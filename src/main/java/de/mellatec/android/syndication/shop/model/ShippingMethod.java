/*
 * A Parcelable shipping option (sort key, description, id) filled by Gson through @Expose fields.
 * ShippingMethodParcelablePlease does the field copying and fixes the parcel layout.
 */
package de.mellatec.android.syndication.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ShippingMethod implements Parcelable {
    @Expose
    public int sort_key;

    @Expose
    public String description;

    @Expose
    public int shippingmethod_id;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ShippingMethodParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances: it fills a new object through the helper, and
     * newArray yields an array of nulls of the given size.
     */
    public static final Parcelable.Creator<ShippingMethod> CREATOR = new Parcelable.Creator<ShippingMethod>() {
        public ShippingMethod createFromParcel(Parcel source) {
            ShippingMethod target = new ShippingMethod();
            ShippingMethodParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public ShippingMethod[] newArray(int size) {
            return new ShippingMethod[size];
        }
    };
}
