/*
 * Copies all FilterKey fields to a Parcel and back in one fixed order. This includes the transient
 * hasFilterPrefix and the two slider bounds, which Gson skips but which survive parceling. The
 * cached display string is not written; a freshly constructed key starts with it empty, so
 * getFilterValuesString rebuilds it after unparceling.
 */
package de.mellatec.android.syndication.search.model;

import android.os.Parcel;

import java.util.ArrayList;

public class FilterKeyParcelablePlease {
	public static void writeToParcel(FilterKey model, Parcel out, int flags) {
		out.writeString(model.id);
		out.writeString(model.name);
		out.writeByte(((byte) (model.selected ? 1 : 0)));
		// The presence byte keeps a null values list null on the reading side instead of turning
		// it into an empty list.
		out.writeByte(((byte) (model.values != null ? 1 : 0)));
		if (model.values != null) {
			out.writeList(model.values);
		}

		out.writeFloat(model.relevance);
		out.writeString(model.higher_is_better);
		out.writeString(model.display_group);
		out.writeString(model.display_sorting);
		out.writeString(model.display_type);
		out.writeByte(((byte) (model.hasFilterPrefix ? 1 : 0)));
		out.writeFloat(model.numeric_sort_key_selected_min);
		out.writeFloat(model.numeric_sort_key_selected_max);
	}

	public static void readFromParcel(FilterKey model, Parcel in) {
		model.id = in.readString();
		model.name = in.readString();
		model.selected = (in.readByte() == 1);

		boolean values_notNull = (in.readByte() == 1);
		if (values_notNull) {
			ArrayList<FilterValue> ARRAY = new ArrayList<FilterValue>();
			// The FilterValue class loader lets readList recreate each Parcelable value.
			in.readList(ARRAY, FilterValue.class.getClassLoader());
			model.values = ARRAY;
		} else {
			model.values = null;
		}

		model.relevance = in.readFloat();
		model.higher_is_better = in.readString();
		model.display_group = in.readString();
		model.display_sorting = in.readString();
		model.display_type = in.readString();
		model.hasFilterPrefix = (in.readByte() == 1);
		model.numeric_sort_key_selected_min = in.readFloat();
		model.numeric_sort_key_selected_max = in.readFloat();
	}
}
