/*
 * Static copy routines between Certificate and a Parcel. Reads must follow the write order of int,
 * string, int, string, or every later field is misread.
 */
package de.mellatec.android.mobileapi.model;

import android.os.Parcel;

public class CertificateParcelablePlease {

    public static void writeToParcel(Certificate object, Parcel dest, int flags) {
        dest.writeInt(object.certId);
        dest.writeString(object.description);
        dest.writeInt(object.sortKey);
        dest.writeString(object.url);
    }

    public static void readFromParcel(Certificate object, Parcel source) {
        object.certId = source.readInt();
        object.description = source.readString();
        object.sortKey = source.readInt();
        object.url = source.readString();
    }

}
