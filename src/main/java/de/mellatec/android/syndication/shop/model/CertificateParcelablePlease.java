/*
 * Serializes a Certificate as int id, string description, int sort key, string url, and reads the
 * fields back in that same order. The layout is purely positional, so both methods must change
 * together.
 */
package de.mellatec.android.syndication.shop.model;

import android.os.Parcel;

public class CertificateParcelablePlease {

    public static void writeToParcel(Certificate object, Parcel parcel, int flags) {
        parcel.writeInt(object.cert_id);
        parcel.writeString(object.description);
        parcel.writeInt(object.sort_key);
        parcel.writeString(object.url);
    }

    public static void readFromParcel(Certificate object, Parcel parcel) {
        object.cert_id = parcel.readInt();
        object.description = parcel.readString();
        object.sort_key = parcel.readInt();
        object.url = parcel.readString();
    }
}
