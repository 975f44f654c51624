/*
 * Writes the five EuLabels strings in declaration order and reads them back in that same order.
 */
package de.mellatec.android.syndication.legal.model;

import android.os.Parcel;

public class EuLabelsParcelablePlease {
    public static void writeToParcel(EuLabels instance, Parcel dest, int flags) {
        dest.writeString(instance.energy_efficiency_scale);
        dest.writeString(instance.tires_fuel_efficiency);
        dest.writeString(instance.tires_rolling_noise);
        dest.writeString(instance.tires_wet_grip);
        dest.writeString(instance.energy_efficiency_class);
    }

    /**
     * Strings carry no names in the parcel, so only position tells them apart; reading out of
     * order would put each value in the wrong field without any error.
     */
    public static void readFromParcel(EuLabels instance, Parcel source) {
        instance.energy_efficiency_scale = source.readString();
        instance.tires_fuel_efficiency = source.readString();
        instance.tires_rolling_noise = source.readString();
        instance.tires_wet_grip = source.readString();
        instance.energy_efficiency_class = source.readString();
    }
}
