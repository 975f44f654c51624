/*
 * Writes sort key, description, then id and reads them in that order. The string sits between the
 * two ints here, unlike in PaymentMethod's helper.
 */
package de.mellatec.android.syndication.shop.model;

import android.os.Parcel;

public class ShippingMethodParcelablePlease {

    public static void writeToParcel(ShippingMethod object, Parcel parcel, int flags) {
        parcel.writeInt(object.sort_key);
        parcel.writeString(object.description);
        parcel.writeInt(object.shippingmethod_id);
    }

    public static void readFromParcel(ShippingMethod object, Parcel parcel) {
        object.sort_key = parcel.readInt();
        object.description = parcel.readString();
        object.shippingmethod_id = parcel.readInt();
    }
}
