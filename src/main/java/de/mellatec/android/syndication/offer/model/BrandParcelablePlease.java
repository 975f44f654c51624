/*
 * Writes a Brand's three fields to a Parcel and reads them back. The read order must stay
 * identical to the write order: id, then name, then url.
 */
package de.mellatec.android.syndication.offer.model;

import android.os.Parcel;

public class BrandParcelablePlease {

	public static void writeToParcel(Brand obj, Parcel dest, int flags) {
		dest.writeLong(obj.brand_id);
		dest.writeString(obj.name);
		dest.writeString(obj.url);
	}

	public static void readFromParcel(Brand obj, Parcel source) {
		obj.brand_id = source.readLong();
		obj.name = source.readString();
		obj.url = source.readString();
	}
}
