/*
 * Holds one option of a filter key as parsed by Gson. It is Parcelable through
 * FilterValueParcelablePlease, which carries all seven fields.
 */
package de.mellatec.android.syndication.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class FilterValue implements Parcelable {

	@Expose
	public String id; // Filter value's identifier
	@Expose
	public String name; // Filter value's name
	@Expose
	public boolean selected; // The filter value is selected by user
	@Expose
	public float relevance; // The initially calculated relevance
	@Expose
	public int count;

	@Expose
	public int position;

	@Expose
	public float numeric_sort_key;

	public FilterValue() {
	}

	/**
	 * Returns the bare name, which is null when the JSON supplied none.
	 */
	public String toString() {
		return name;
	}

	/**
	 * Builds an empty instance and then fills it from the parcel, so the field order is defined
	 * solely by FilterValueParcelablePlease.
	 */
	public static final Creator<FilterValue> CREATOR = new Creator<FilterValue>() {
		public FilterValue createFromParcel(Parcel source) {
			FilterValue target = new FilterValue();
			FilterValueParcelablePlease.readFromParcel(target, source);
			return target;
		}

		public FilterValue[] newArray(int size) {
			return new FilterValue[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		FilterValueParcelablePlease.writeToParcel(this, parcel, flags);
	}
}
