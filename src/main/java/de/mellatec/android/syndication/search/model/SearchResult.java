/*
 * Holds one parsed search response. The constructor creates every list, so the deserializer can
 * append to them without null checks. filterGroups is transient and built from filters during
 * deserialization rather than read from JSON. Parceling is delegated to
 * SearchResultParcelablePlease.
 */
package de.mellatec.android.syndication.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SearchResult implements Parcelable {

	@Expose
	public ArrayList<SearchHit> hits;

	@Expose
	public ArrayList<FilterKey> filters;

	@Expose
	public int total_hits; // Number of results

	@Expose
	public ArrayList<String> didyoumean;

	@Expose
	public Boolean category_indexable;

	@Expose
	public String result_title; // if the quety result has a special title

	@Expose
	public boolean fuzzy;

	@Expose
	public String result_url;

	public transient ArrayList<FilterGroup> filterGroups; // The SearchResult's compiled filter keys, not received from server

	public SearchResult() {
		// The boxed Boolean is left null so that an absent value can be told apart from false.
		this.category_indexable = null;
		this.fuzzy = false;

		// Initialize objects
		hits = new ArrayList<SearchHit>();
		filterGroups = new ArrayList<FilterGroup>();
		filters = new ArrayList<FilterKey>();
		didyoumean = new ArrayList<String>();
	}

	public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
		public SearchResult createFromParcel(Parcel source) {
			// The constructor runs first, so all lists are non-null before the parcel is read into
			// them.
			SearchResult target = new SearchResult();
			SearchResultParcelablePlease.readFromParcel(target, source);
			return target;
		}

		public SearchResult[] newArray(int size) {
			return new SearchResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		SearchResultParcelablePlease.writeToParcel(this, out, flags);
	}
}
