/*
 * Writes and reads PaymentMethod fields in the fixed order sortKey, paymentMethodId, description.
 * Both methods must change together.
 */
package de.mellatec.android.mobileapi.model;

import android.os.Parcel;

public class PaymentMethodParcelablePlease {

    public static void writeToParcel(PaymentMethod object, Parcel dest, int flags) {
        dest.writeInt(object.sortKey);
        dest.writeInt(object.paymentMethodId);
        dest.writeString(object.description);
    }

    public static void readFromParcel(PaymentMethod object, Parcel source) {
        object.sortKey = source.readInt();
        object.paymentMethodId = source.readInt();
        object.description = source.readString();
    }

}
