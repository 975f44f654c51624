/*
 * Carries a product's EU label texts: energy efficiency scale and class plus three tyre values.
 * These strings come from JSON and survive a Parcel round trip through EuLabelsParcelablePlease.
 */
package de.mellatec.android.syndication.legal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class EuLabels implements Parcelable {
    @Expose
    public String energy_efficiency_scale;
    @Expose
    public String tires_fuel_efficiency;
    @Expose
    public String tires_rolling_noise;
    @Expose
    public String tires_wet_grip;
    @Expose
    public String energy_efficiency_class;

    /**
     * Makes a blank instance and fills all five strings from the parcel; a string written as null
     * comes back as null.
     */
    public static final Creator<EuLabels> CREATOR = new Creator<EuLabels>() {
        @Override
        public EuLabels createFromParcel(final Parcel source) {
            EuLabels target = new EuLabels();
            EuLabelsParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public EuLabels[] newArray(final int size) {
            return new EuLabels[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        EuLabelsParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
