/*
 * Writes and reads a ConfigObject's fields in one shared order, nesting the tab and NGSA settings
 * as Parcelables.
 */
package de.mellatec.android.syndication.config.model;

import android.os.Parcel;

public class ConfigObjectParcelablePlease {
    public static void writeToParcel(ConfigObject instance, Parcel dest, int flags) {
        // The whole Integer list goes in as one Java-serialised object, not element by element.
        dest.writeSerializable(instance.sampleShops);
        dest.writeParcelable(instance.app_promo_tab, flags);
        dest.writeParcelable(instance.ngsaConfiguration, flags);
        // Presence byte first: 1 followed by the int, or 0 alone for null.
        dest.writeByte(instance.latestAppVersionCode != null ? (byte) 1 : (byte) 0);
        if (instance.latestAppVersionCode != null) dest.writeInt(instance.latestAppVersionCode);
        dest.writeString(instance.latestAppVersionName);
    }

    public static void readFromParcel(ConfigObject instance, Parcel source) {
        instance.sampleShops = (java.util.ArrayList<java.lang.Integer>) source.readSerializable();
        // Each nested object is read with its own class's loader so Android can find its CREATOR;
        // a null written by writeParcelable comes back as null.
        instance.app_promo_tab = source.readParcelable(TabDefinition.class.getClassLoader());
        instance.ngsaConfiguration = source.readParcelable(NGSAConfiguration.class.getClassLoader());
        boolean latest_app_version_code_is_not_null = source.readByte() == 1;
        if (latest_app_version_code_is_not_null) {
            instance.latestAppVersionCode = source.readInt();
        } else {
            instance.latestAppVersionCode = null;
        }
        instance.latestAppVersionName = source.readString();
    }
}
