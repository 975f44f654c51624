/*
 * Gson-mapped shipping method entry that Shop holds in its shippingMethods list. The JSON keys are
 * sort_key and shippingmethod_id. It is parceled through ShippingMethodParcelablePlease, so the
 * field order is defined there and not here.
 */
package de.mellatec.android.mobileapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShippingMethod implements Parcelable {

    @SerializedName(value = "sort_key")
    @Expose
    public int sortKey;

    @Expose
    public String description;

    @SerializedName(value = "shippingmethod_id")
    @Expose
    public int shippingMethodId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ShippingMethodParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR creates an empty ShippingMethod with the default constructor and lets the helper
     * overwrite every field from the parcel.
     */
    public final static Parcelable.Creator<ShippingMethod> CREATOR = new Parcelable
            .Creator<ShippingMethod>() {
        @Override
        public ShippingMethod createFromParcel(Parcel source) {
            ShippingMethod target = new ShippingMethod();
            ShippingMethodParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public ShippingMethod[] newArray(int size) {
            return new ShippingMethod[size];
        }
    };
}
