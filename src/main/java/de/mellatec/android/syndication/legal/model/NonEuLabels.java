/*
 * Holds the non-EU legal labels, an age rating string and two pharma flags, read from JSON and
 * parcelled through NonEuLabelsParcelablePlease.
 */
package de.mellatec.android.syndication.legal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class NonEuLabels implements Parcelable {
    @Expose
    public String age_rating;
    /**
     * False when the key is absent from JSON, since Gson leaves primitives at their default.
     */
    @Expose
    public boolean pharma;
    @Expose
    public boolean pharma_pets;

    /**
     * Creates a blank instance and lets the helper read the rating and then both flags.
     */
    public static final Creator<NonEuLabels> CREATOR = new Creator<NonEuLabels>() {
        @Override
        public NonEuLabels createFromParcel(final Parcel source) {
            NonEuLabels target = new NonEuLabels();
            NonEuLabelsParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public NonEuLabels[] newArray(final int size) {
            return new NonEuLabels[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        NonEuLabelsParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
