/*
 * Writes the age rating and then the two pharma flags, each flag as one byte, and reads them back
 * in that order.
 */
package de.mellatec.android.syndication.legal.model;

import android.os.Parcel;

public class NonEuLabelsParcelablePlease {
    public static void writeToParcel(NonEuLabels instance, Parcel dest, int flags) {
        dest.writeString(instance.age_rating);
        dest.writeByte(instance.pharma ? (byte) 1 : (byte) 0);
        dest.writeByte(instance.pharma_pets ? (byte) 1 : (byte) 0);
    }

    public static void readFromParcel(NonEuLabels instance, Parcel source) {
        instance.age_rating = source.readString();
        // Only a byte of exactly 1 counts as true, matching the 1 or 0 written above.
        instance.pharma = source.readByte() == 1;
        instance.pharma_pets = source.readByte() == 1;
    }
}
