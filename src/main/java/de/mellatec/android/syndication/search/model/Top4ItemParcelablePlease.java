/*
 * Writes type then id and reads them back in the same order; changing the order on only one side
 * misreads both values.
 */
package de.mellatec.android.syndication.search.model;

import android.os.Parcel;

public class Top4ItemParcelablePlease {

    public static void writeToParcel(Top4Item object, Parcel parcel, int flags) {
        parcel.writeString(object.type);
        parcel.writeLong(object.id);
    }

    public static void readFromParcel(Top4Item object, Parcel parcel) {
        object.type = parcel.readString();
        object.id = parcel.readLong();
    }
}
