/*
 * Gson-mapped certificate record that can also travel between Android components as a Parcelable.
 * The JSON keys cert_id and sort_key fill the int fields. writeToParcel and CREATOR hand all field
 * copying to CertificateParcelablePlease, so the field order used there is the parcel layout.
 */
package de.mellatec.android.mobileapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Certificate implements Parcelable {
    @SerializedName(value = "cert_id")
    @Expose
    public int certId;

    @Expose
    public String description;

    @SerializedName(value = "sort_key")
    @Expose
    public int sortKey;

    @Expose
    public String url;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        CertificateParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR builds an instance with the no-arg constructor, then fills it by reading the fields
     * in the same order they were written.
     */
    public final static Parcelable.Creator<Certificate> CREATOR = new Parcelable.Creator<Certificate>() {
        @Override
        public Certificate createFromParcel(Parcel source) {
            Certificate target = new Certificate();
            CertificateParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public Certificate[] newArray(int size) {
            return new Certificate[size];
        }
    };
}
