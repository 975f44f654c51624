package de.mellatec.android.syndication.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * A named bucket of filter keys, built by SearchResultDeserializer and ordered by name ignoring
 * case.
 */
public class FilterGroup implements Comparable<FilterGroup>, Parcelable {
	@Expose
	public long id;
	@Expose
	public String name; // Filter group's name
	@Expose
	public boolean selected; // The filter group has at least one selected
								// FilterKey
	@Expose
	public int selectedFilterKeysCount; // Number of selected filter keys

	@Expose
	public ArrayList<FilterKey> filterKeys; // The filter keys that belong to
											// this group

	@Expose
	public float relevance; // The customized relevance for this group

	/**
	 * filterKeys starts empty so keys can be added without a null check.
	 */
	public FilterGroup() {
		// Initialize Objects
		selectedFilterKeysCount = 0;
		filterKeys = new ArrayList<FilterKey>();
	}

	/**
	 * Same as name.compareToIgnoreCase(another.name). It throws if either name is null.
	 */
	@Override
	public int compareTo(FilterGroup another) {
		// sort alphabetically, case insensitve
		return -(another.name.compareToIgnoreCase(name));
	}
	
	// -- android.os.Parcelable
	public static final Creator<FilterGroup> CREATOR = new Creator<FilterGroup>() {
		public FilterGroup createFromParcel(Parcel source) {
			FilterGroup target = new FilterGroup();
			FilterGroupParcelablePlease.readFromParcel(target, source);
			return target;
		}

		public FilterGroup[] newArray(int size) {
			return new FilterGroup[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field layout lives in FilterGroupParcelablePlease, and reading must follow the same
	 * order.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		FilterGroupParcelablePlease.writeToParcel(this, parcel, flags);
	}
}
