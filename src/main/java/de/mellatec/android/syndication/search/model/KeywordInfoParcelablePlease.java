/*
 * Copies every KeywordInfo field to a Parcel and back in one fixed order. The reader consumes
 * bytes exactly as the writer produced them, so reordering or inserting a field on one side only
 * shifts every later read.
 */
package de.mellatec.android.syndication.search.model;

import android.os.Parcel;

import java.util.ArrayList;

public class KeywordInfoParcelablePlease {
	public static void writeToParcel(KeywordInfo model, Parcel out, int flags) {
		out.writeString(model.box);
		out.writeByte(((byte) (model.index ? 1 : 0)));
		out.writeString(model.keyword);
		out.writeString(model.redirect);
		out.writeByte(((byte) (model.deleted ? 1 : 0)));
		out.writeInt(model.count);
		out.writeString(model.plural_form);
		out.writeString(model.url_part);
		out.writeByte(((byte) (model.exclude_brand ? 1 : 0)));
		out.writeFloat(model.relevance);
		out.writeString(model.query);
		out.writeByte(((byte) (model.catfilter ? 1 : 0)));
		// This presence byte distinguishes a null top_4 from an empty list; the list itself is
		// written only when the byte is 1.
		out.writeByte(((byte) (model.top_4 != null ? 1 : 0)));

		if (model.top_4 != null) {
			out.writeList(model.top_4);
		}

		out.writeInt(model.category_id);
	}

	public static void readFromParcel(KeywordInfo model, Parcel in) {
		model.box = in.readString();
		model.index = (in.readByte() == 1);
		model.keyword = in.readString();
		model.redirect = in.readString();
		model.deleted = (in.readByte() == 1);
		model.count = in.readInt();
		model.plural_form = in.readString();
		model.url_part = in.readString();
		model.exclude_brand = (in.readByte() == 1);
		model.relevance = in.readFloat();
		model.query = in.readString();
		model.catfilter = (in.readByte() == 1);

		boolean top_4_notNull = (in.readByte() == 1);
		if (top_4_notNull) {
			ArrayList<Top4Item> ARRAY = new ArrayList<Top4Item>();
			// The Top4Item class loader is passed so readList can recreate its elements.
			in.readList(ARRAY, Top4Item.class.getClassLoader());
			model.top_4 = ARRAY;
		} else {
			model.top_4 = null;
		}

		// category_id is written last and must also be read last.
		model.category_id = in.readInt();
	}

}
