/*
 * Gson-mapped payment method entry that Shop carries in its paymentMethods list. The JSON keys are
 * sort_key and paymentmethod_id. Instances can be passed between Android components as a
 * Parcelable, and the parceling is delegated to PaymentMethodParcelablePlease, which fixes the
 * field order.
 */
package de.mellatec.android.mobileapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentMethod implements Parcelable {

    @SerializedName(value = "sort_key")
    @Expose
    public int sortKey;

    @SerializedName(value = "paymentmethod_id")
    @Expose
    public int paymentMethodId;

    @Expose
    public String description;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PaymentMethodParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR makes an empty PaymentMethod and lets the helper fill it; newArray is part of the
     * Parcelable contract for building typed arrays.
     */
    public final static Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable
            .Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            PaymentMethod target = new PaymentMethod();
            PaymentMethodParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
