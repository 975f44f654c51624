/*
 * Groups the EU and non-EU label blocks of a product's legal data, each parcelled as a nested
 * Parcelable so that either may be absent.
 */
package de.mellatec.android.syndication.legal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class LegalFields implements Parcelable {
    @Expose
    public EuLabels eu_labels;
    @Expose
    public NonEuLabels non_eu_labels;

    /**
     * Reads both nested label objects back into a fresh instance, EU labels first.
     */
    public static final Creator<LegalFields> CREATOR = new Creator<LegalFields>() {
        public LegalFields createFromParcel(Parcel source) {
            LegalFields target = new LegalFields();
            LegalFieldsParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public LegalFields[] newArray(int size) {
            return new LegalFields[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {LegalFieldsParcelablePlease.writeToParcel(this, dest, flags);}

    public int describeContents() {return 0;}
}
