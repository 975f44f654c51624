/*
 * Copies a TabDefinition's three strings and two ints to and from a Parcel in one fixed order.
 */
package de.mellatec.android.syndication.config.model;

import android.os.Parcel;

public class TabDefinitionParcelablePlease {
    public static void writeToParcel(TabDefinition instance, Parcel dest, int flags) {
        dest.writeString(instance.url);
        dest.writeString(instance.title);
        dest.writeString(instance.button_img_url);
        dest.writeInt(instance.button_img_height);
        dest.writeInt(instance.button_img_width);
    }

    /**
     * Must mirror writeToParcel exactly: url, title, image url, then height before width; swapping
     * the two ints would silently exchange the sizes.
     */
    public static void readFromParcel(TabDefinition instance, Parcel source) {
        instance.url = source.readString();
        instance.title = source.readString();
        instance.button_img_url = source.readString();
        instance.button_img_height = source.readInt();
        instance.button_img_width = source.readInt();
    }
}
