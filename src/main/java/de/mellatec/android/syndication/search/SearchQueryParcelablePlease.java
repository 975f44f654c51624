/*
 * Copies a SearchQuery's fields into an Android Parcel and back. readFromParcel must consume
 * values in exactly the order writeToParcel produced them, so a field added, removed or reordered
 * in one method has to change in the other too. Nullable lists and the timestamp carry a presence
 * byte in front of them. The maps go as Serializable, and the sort key and result go as
 * Parcelables.
 */
package de.mellatec.android.syndication.search;

import android.os.Parcel;

import de.mellatec.android.syndication.search.model.FilterGroup;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.syndication.search.model.SearchResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SearchQueryParcelablePlease {
	public static void writeToParcel(SearchQuery object, Parcel dest, int flags) {
		// Each boolean takes one byte, 1 for true and 0 for false; the reader treats only 1 as
		// true.
		dest.writeByte((byte) (object.shouldSave ? 1 : 0));
		dest.writeByte((byte) (object.hasBeenExecuted ? 1 : 0));
		dest.writeByte((byte) (object.isCategorySet ? 1 : 0));
		dest.writeByte((byte) (object.isOffline ? 1 : 0));
		dest.writeByte((byte) (object.isCategoryQuery ? 1 : 0));
		dest.writeInt(object.currentPage);
		dest.writeSerializable(object.params);
		dest.writeSerializable(object.filter);
		// The presence byte lets a null list come back as null rather than as an empty list.
		dest.writeByte((byte) (object.allFilter != null ? 1 : 0));
		if (object.allFilter != null) {
			dest.writeList(object.allFilter);
		}
		dest.writeByte((byte) (object.allFilterGroups != null ? 1 : 0));
		if (object.allFilterGroups != null) {
			dest.writeList(object.allFilterGroups);
		}
		dest.writeString(object.queryString);
		dest.writeString(object.name);
		dest.writeInt(object.type);
		dest.writeByte((byte) (object.timestamp == null ? 0 : 1));
		if (object.timestamp != null) {
			// The Date is stored as milliseconds since the epoch and rebuilt with new Date on
			// read.
			dest.writeLong(object.timestamp.getTime());
		}
		dest.writeFloat(object.selectedMinPrice);
		dest.writeFloat(object.selectedMaxPrice);
		dest.writeFloat(object.minPrice);
		dest.writeFloat(object.maxPrice);
		dest.writeParcelable(object.sortKey, flags);
		dest.writeParcelable(object.searchResult, flags);
	}

	public static void readFromParcel(SearchQuery object, Parcel source) {
		object.shouldSave = source.readByte() == 1;
		object.hasBeenExecuted = source.readByte() == 1;
		object.isCategorySet = source.readByte() == 1;
		object.isOffline = source.readByte() == 1;
		object.isCategoryQuery = source.readByte() == 1;
		object.currentPage = source.readInt();
		// Replaces the maps the target already holds, such as the page size and sort defaults set
		// by SearchQuery's constructor when CREATOR builds it.
		object.params = (HashMap<String, String>) source.readSerializable();
		object.filter = (HashMap<String, String>) source.readSerializable();
		boolean object_allFilter_isNotNull = source.readByte() == 1;
		if (object_allFilter_isNotNull) {
			object.allFilter = new ArrayList<FilterKey>();
			// readList needs a class loader to rebuild the FilterKey elements.
			source.readList(object.allFilter, FilterKey.class.getClassLoader());
		}
		else {
			object.allFilter = null;
		}
		boolean object_allFilterGroups_isNotNull = source.readByte() == 1;
		if (object_allFilterGroups_isNotNull) {
			object.allFilterGroups = new ArrayList<FilterGroup>();
			source.readList(object.allFilterGroups, FilterGroup.class.getClassLoader());
		}
		else {
			object.allFilterGroups = null;
		}
		object.queryString = source.readString();
		object.name = source.readString();
		object.type = source.readInt();
		boolean object_timestamp_isNotNull = source.readByte() == 1;
		if (object_timestamp_isNotNull) {
			long object_timestamp_long = source.readLong();
			object.timestamp = new Date(object_timestamp_long);
		}
		else {
			object.timestamp = null;
		}
		object.selectedMinPrice = source.readFloat();
		object.selectedMaxPrice = source.readFloat();
		object.minPrice = source.readFloat();
		object.maxPrice = source.readFloat();
		// A null sort key or result comes back as null, since writeParcelable marks nulls when
		// writing.
		object.sortKey = source.readParcelable(FilterKey.class.getClassLoader());
		object.searchResult = source.readParcelable(SearchResult.class.getClassLoader());
	}
}
