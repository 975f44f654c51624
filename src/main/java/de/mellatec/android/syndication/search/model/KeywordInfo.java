/*
 * Carries keyword metadata as Gson-exposed public fields and is Parcelable through
 * KeywordInfoParcelablePlease. It has no constructor, so top_4 starts null, unlike the lists in
 * the other model classes, and the primitives start at zero or false.
 */
package de.mellatec.android.syndication.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class KeywordInfo implements Parcelable {

	@Expose
	public String box;
	@Expose
	public boolean index;
	@Expose
	public String keyword;
	@Expose
	public String redirect;
	@Expose
	public boolean deleted;
	@Expose
	public int count;
	@Expose
	public String plural_form;
	@Expose
	public String url_part;
	@Expose
	public boolean exclude_brand;
	@Expose
	public float relevance;
	@Expose
	public String query;
	@Expose
	public boolean catfilter;
	/**
	 * Stays null unless the JSON supplies it; parceling preserves that null.
	 */
	@Expose
	public ArrayList<Top4Item> top_4;
	@Expose
	public int category_id;

	/**
	 * Creates a blank instance and lets the helper fill every field from the parcel.
	 */
	public static final Creator<KeywordInfo> CREATOR = new Creator<KeywordInfo>() {
		public KeywordInfo createFromParcel(Parcel source) {
			KeywordInfo target = new KeywordInfo();
			KeywordInfoParcelablePlease.readFromParcel(target, source);
			return target;
		}

		public KeywordInfo[] newArray(int size) {
			return new KeywordInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		KeywordInfoParcelablePlease.writeToParcel(this, parcel, flags);
	}
}
