/*
 * Copies all seven FilterValue fields to and from a Parcel in one fixed order. Booleans travel as
 * one byte, 1 for true; any other byte reads back as false.
 */
package de.mellatec.android.syndication.search.model;

import android.os.Parcel;

public class FilterValueParcelablePlease {
	public static void writeToParcel(FilterValue model, Parcel out, int flags) {
		out.writeString(model.id);
		out.writeString(model.name);
		out.writeByte(((byte) (model.selected ? 1 : 0)));
		out.writeFloat(model.relevance);
		out.writeInt(model.count);
		out.writeInt(model.position);
		out.writeFloat(model.numeric_sort_key);
	}

	public static void readFromParcel(FilterValue model, Parcel in) {
		model.id = in.readString();
		model.name = in.readString();
		model.selected = (in.readByte() == 1);
		model.relevance = in.readFloat();
		model.count = in.readInt();
		model.position = in.readInt();
		model.numeric_sort_key = in.readFloat();
	}
}
