/*
 * Wraps the list of ProductDetector entries from the config's ngsa_configuration block and carries
 * it through a Parcel.
 */
package de.mellatec.android.syndication.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NGSAConfiguration implements Parcelable {
    /**
     * Filled by Gson from supported_apps, and left null when that key is missing.
     */
    @Expose
    @SerializedName(value = "supported_apps")
    public ArrayList<ProductDetector> supportedApps;

    /**
     * Rebuilds an instance by reading the serialised list back into a blank object.
     */
    public static final Creator<NGSAConfiguration> CREATOR = new Creator<NGSAConfiguration>() {
        public NGSAConfiguration createFromParcel(Parcel source) {
            NGSAConfiguration target = new NGSAConfiguration();
            NGSAConfigurationParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public NGSAConfiguration[] newArray(int size) {
            return new NGSAConfiguration[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {NGSAConfigurationParcelablePlease.writeToParcel(this, dest, flags);}

    public int describeContents() {return 0;}
}
