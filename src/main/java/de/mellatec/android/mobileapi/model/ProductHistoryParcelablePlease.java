/*
 * Parcel copy routines for ProductHistory. They write the date, then each nullable price as a
 * presence flag followed by the double only when the price is present.
 */
package de.mellatec.android.mobileapi.model;

import android.os.Parcel;

public class ProductHistoryParcelablePlease {

    public static void writeToParcel(ProductHistory object, Parcel dest, int flags) {
        dest.writeString(object.date);
        // A flag of 1 means a double follows. For avgPrice 12.5 the parcel gets 1 and then 12.5,
        // while null writes only 0, so the reader must check the flag before reading a double.
        dest.writeByte((byte) (object.avgPrice != null ? 1 : 0));
        if (object.avgPrice != null) {
            dest.writeDouble(object.avgPrice);
        }
        dest.writeByte((byte) (object.minPrice != null ? 1 : 0));
        if (object.minPrice != null) {
            dest.writeDouble(object.minPrice);
        }
        dest.writeByte((byte) (object.minAmazonPrice != null ? 1 : 0));
        if (object.minAmazonPrice != null) {
            dest.writeDouble(object.minAmazonPrice);
        }
    }

    public static void readFromParcel(ProductHistory object, Parcel source) {
        object.date = source.readString();
        // Any flag other than 1 sets the price to null explicitly, so an object that already held
        // a value does not keep it.
        if (source.readByte() == 1) {
            object.avgPrice = source.readDouble();
        } else {
            object.avgPrice = null;
        }
        if (source.readByte() == 1) {
            object.minPrice = source.readDouble();
        } else {
            object.minPrice = null;
        }
        if (source.readByte() == 1) {
            object.minAmazonPrice = source.readDouble();
        } else {
            object.minAmazonPrice = null;
        }
    }

}
