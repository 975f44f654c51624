/*
 * Models a brand with id, name and URL, filled from JSON through its @Expose fields and passed
 * between Android components as a Parcelable. BrandParcelablePlease does the actual parceling, so
 * that class fixes the order of the fields.
 */
package de.mellatec.android.syndication.offer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Brand implements Parcelable {

	@Expose
	public long brand_id;

	@Expose
	public String name;

	@Expose
	public String url;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		BrandParcelablePlease.writeToParcel(this, dest, flags);
	}

	/**
	 * Android finds this field by name to rebuild a Brand: an empty Brand is created and then
	 * filled from the Parcel.
	 */
	public static final Creator<Brand> CREATOR = new Creator<Brand>() {
		public Brand createFromParcel(Parcel source) {
			Brand target = new Brand();
			BrandParcelablePlease.readFromParcel(target, source);
			return target;
		}

		public Brand[] newArray(int size) {
			return new Brand[size];
		}
	};

}
