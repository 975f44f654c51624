/*
 * A Parcelable payment option (sort key, description, id) filled by Gson through @Expose fields.
 * Parceling is delegated to PaymentMethodParcelablePlease, which fixes the order in which fields
 * are written and read.
 */
package de.mellatec.android.syndication.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class PaymentMethod implements Parcelable {
    @Expose
    public int sort_key;
    @Expose
    public String description;

    @Expose
    public int paymentmethod_id;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PaymentMethodParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances: it fills a new object through the helper, and
     * newArray yields an array of nulls of the given size.
     */
    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
        public PaymentMethod createFromParcel(Parcel source) {
            PaymentMethod target = new PaymentMethod();
            PaymentMethodParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
