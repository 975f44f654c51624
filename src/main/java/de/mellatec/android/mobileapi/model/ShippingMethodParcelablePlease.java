/*
 * Writes and reads ShippingMethod fields in the fixed order sortKey, description,
 * shippingMethodId. Any new field needs matching calls at the same position in both methods.
 */
package de.mellatec.android.mobileapi.model;

import android.os.Parcel;

public class ShippingMethodParcelablePlease {

    public static void writeToParcel(ShippingMethod object, Parcel dest, int flags) {
        dest.writeInt(object.sortKey);
        dest.writeString(object.description);
        dest.writeInt(object.shippingMethodId);
    }

    public static void readFromParcel(ShippingMethod object, Parcel source) {
        object.sortKey = source.readInt();
        object.description = source.readString();
        object.shippingMethodId = source.readInt();
    }

}
