/*
 * Writes and reads ProductProperties in a fixed layout: a presence byte, then the list only when
 * it is non-null.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;

import de.mellatec.android.syndication.search.model.FilterKey;

import java.util.ArrayList;

public class ProductPropertiesParcelablePlease {

    public static void writeToParcel(ProductProperties object, Parcel out, int flags) {
        // A 1 means a list follows; 0 lets readFromParcel restore null instead of an empty list,
        // while an empty list writes 1 plus a zero-length list.
        out.writeByte((byte) ((object.propertiesList == null) ? 0 : 1));
        if (object.propertiesList != null) {
            out.writeList(object.propertiesList);
        }
    }

    public static void readFromParcel(ProductProperties target, Parcel in) {

        boolean has_propertiesList = in.readByte() == 1;
        if (has_propertiesList) {
            ArrayList<FilterKey> value = new ArrayList<FilterKey>();
            in.readList(value, FilterKey.class.getClassLoader());
            target.propertiesList = value;
        } else {
            target.propertiesList = null;
        }
    }

}
