/*
 * Nests the two label objects inside the parcel; each carries its class name, so a null block is
 * written and read back as null.
 */
package de.mellatec.android.syndication.legal.model;

import android.os.Parcel;

public class LegalFieldsParcelablePlease {
    public static void writeToParcel(LegalFields instance, Parcel dest, int flags) {
        dest.writeParcelable(instance.eu_labels, flags);
        dest.writeParcelable(instance.non_eu_labels, flags);
    }

    public static void readFromParcel(LegalFields instance, Parcel source) {
        instance.eu_labels = source.readParcelable(EuLabels.class.getClassLoader());
        instance.non_eu_labels = source.readParcelable(NonEuLabels.class.getClassLoader());
    }
}
