/*
 * Holds a type string and a numeric id, both marked @Expose for Gson, and makes them Parcelable.
 * The actual field copying is delegated to Top4ItemParcelablePlease, whose write and read order
 * defines the parcel layout.
 */
package de.mellatec.android.syndication.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Top4Item implements Parcelable {

    @Expose
    public String type;

    @Expose
    public long id;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        de.mellatec.android.syndication.search.model.Top4ItemParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Builds an empty Top4Item through the implicit no-arg constructor and fills it from the
     * parcel, so that constructor must stay available.
     */
    public static final Parcelable.Creator<Top4Item> CREATOR = new Parcelable.Creator<Top4Item>() {
        public Top4Item createFromParcel(Parcel source) {
            Top4Item target = new Top4Item();
            de.mellatec.android.syndication.search.model.Top4ItemParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public Top4Item[] newArray(int size) {
            return new Top4Item[size];
        }
    };
}
