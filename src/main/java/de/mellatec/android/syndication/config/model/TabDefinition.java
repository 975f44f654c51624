/*
 * Holds one tab's page url, title, and button image url and size. Gson reads it from JSON, and
 * TabDefinitionParcelablePlease moves it through a Parcel.
 */
package de.mellatec.android.syndication.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class TabDefinition implements Parcelable {
    @Expose
    public String url;

    @Expose
    public String title;

    @Expose
    public String button_img_url;

    @Expose
    public int button_img_height;

    @Expose
    public int button_img_width;

    /**
     * Creates an empty tab and reads the five fields back in the order they were written.
     */
    public static final Creator<TabDefinition> CREATOR = new Creator<TabDefinition>() {
        public TabDefinition createFromParcel(Parcel source) {
            TabDefinition target = new TabDefinition();
            TabDefinitionParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public TabDefinition[] newArray(int size) {
            return new TabDefinition[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {TabDefinitionParcelablePlease.writeToParcel(this, dest, flags);}

    /**
     * No file descriptors are among the fields, so no content flags are reported.
     */
    public int describeContents() {return 0;}
}
