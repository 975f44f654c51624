/*
 * Moves the detector list into and out of a Parcel as one serialised object, the only field
 * written.
 */
package de.mellatec.android.syndication.config.model;

import android.os.Parcel;

public class NGSAConfigurationParcelablePlease {
    public static void writeToParcel(NGSAConfiguration instance, Parcel dest, int flags) {
        dest.writeSerializable(instance.supportedApps);
    }

    /**
     * The cast assumes the value is the list that writeToParcel wrote.
     */
    public static void readFromParcel(NGSAConfiguration instance, Parcel source) {
        instance.supportedApps = (java.util.ArrayList<de.mellatec.android.syndication.config.model.ProductDetector>) source.readSerializable();
    }
}
