/*
 * Holds the configuration returned by the syndication config endpoint. Gson fills it from JSON,
 * and it passes between Android components as a Parcelable whose field order is kept by
 * ConfigObjectParcelablePlease.
 */
package de.mellatec.android.syndication.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * object returned by config syndication endpoint
 */
public class ConfigObject implements Parcelable {
    /**
     * Starts empty on a freshly built object; reading from a parcel replaces it with the list that
     * was written.
     */
    @Expose
    @SerializedName(value = "sample_shops")
    public ArrayList<Integer> sampleShops = new ArrayList<>();

    @Expose
    public TabDefinition app_promo_tab;

    @Expose
    @SerializedName(value = "ngsa_configuration")
    public NGSAConfiguration ngsaConfiguration;

    /**
     * Boxed so that an absent version code stays null instead of becoming 0.
     */
    @Expose
    @SerializedName(value = "latest_app_version_code")
    public Integer latestAppVersionCode;

    @Expose
    @SerializedName(value = "latest_app_version_name")
    public String latestAppVersionName;

    /**
     * Builds a blank object and lets the helper fill it in the order the fields were written.
     */
    public static final Creator<ConfigObject> CREATOR = new Creator<ConfigObject>() {
        public ConfigObject createFromParcel(Parcel source) {
            ConfigObject target = new ConfigObject();
            ConfigObjectParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public ConfigObject[] newArray(int size) {
            return new ConfigObject[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {ConfigObjectParcelablePlease.writeToParcel(this, dest, flags);}

    public int describeContents() {return 0;}
}
