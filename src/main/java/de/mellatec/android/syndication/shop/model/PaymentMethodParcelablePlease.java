/*
 * Writes sort key, id, then description and reads them in the same order. This order differs from
 * ShippingMethod's helper, so each helper's layout must be checked on its own.
 */
package de.mellatec.android.syndication.shop.model;

import android.os.Parcel;

public class PaymentMethodParcelablePlease {

    public static void writeToParcel(PaymentMethod object, Parcel parcel, int flags) {
        parcel.writeInt(object.sort_key);
        parcel.writeInt(object.paymentmethod_id);
        parcel.writeString(object.description);
    }

    public static void readFromParcel(PaymentMethod object, Parcel parcel) {
        object.sort_key = parcel.readInt();
        object.paymentmethod_id = parcel.readInt();
        object.description = parcel.readString();
    }
}
