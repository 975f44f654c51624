/*
 * Copies a FilterGroup's fields to a Parcel and reads them back in the same fixed order.
 * readFromParcel must mirror writeToParcel field by field, so a new field has to be added at the
 * same position in both.
 */
package de.mellatec.android.syndication.search.model;

import android.os.Parcel;

import java.util.ArrayList;

public class FilterGroupParcelablePlease {
	public static void writeToParcel(FilterGroup model, Parcel out, int flags) {
		out.writeLong(model.id);
		out.writeString(model.name);
		out.writeByte(((byte) (model.selected ? 1 : 0)));
		out.writeInt(model.selectedFilterKeysCount);
		// A presence byte before the list lets a null filterKeys come back as null rather than
		// empty.
		out.writeByte(((byte) (model.filterKeys != null ? 1 : 0)));

		if (model.filterKeys != null) {
			out.writeList(model.filterKeys);
		}

		out.writeFloat(model.relevance);
	}

	public static void readFromParcel(FilterGroup model, Parcel in) {
		model.id = in.readLong();
		model.name = in.readString();
		model.selected = (in.readByte() == 1);
		model.selectedFilterKeysCount = in.readInt();

		boolean filterKeys_notNull = (in.readByte() == 1);

		if (filterKeys_notNull) {
			ArrayList<FilterKey> ARRAY = new ArrayList<FilterKey>();
			in.readList(ARRAY, FilterKey.class.getClassLoader());
			model.filterKeys = ARRAY;
		} else {
			model.filterKeys = null;
		}

		model.relevance = in.readFloat();
	}

}
