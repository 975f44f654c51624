/*
 * Turns a JSON object of named sections into a DataSheet. Each key becomes a DataSheetItem, and
 * each row in the section's array, a list of label and value, becomes one entry that maps the
 * label to the value split into parts. The section named "Allgemein" is moved to the front of the
 * item list, while the others keep the JSON order.
 */
package de.mellatec.android.syndication.product;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.mellatec.android.syndication.product.model.DataSheet;
import de.mellatec.android.syndication.product.model.DataSheetItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map.Entry;

public class DataSheetDeserializer implements JsonDeserializer<DataSheet> {

	@Override
	public DataSheet deserialize(JsonElement elem, Type type,
			JsonDeserializationContext cxt) throws JsonParseException {

		Iterator<Entry<String, JsonElement>> iterator = elem.getAsJsonObject().entrySet()
				.iterator();
		DataSheet dataSheet = new DataSheet();
		Gson gson = new Gson();

		while (iterator.hasNext()) {
			Entry<String, JsonElement> section = iterator.next();
			DataSheetItem dataSheetItem = new DataSheetItem(section.getKey());
			// Each section value must be a JSON array. Otherwise getAsJsonArray throws, and the
			// whole deserialization fails.
			Iterator<JsonElement> rowIterator = section.getValue().getAsJsonArray()
					.iterator();
			while (rowIterator.hasNext()) {
				JsonElement rowElement = rowIterator.next();
				// Rows are parsed as raw lists. Each row needs at least two entries, and index 1
				// must be a JSON string because it is handed on as a String. A shorter row throws
				// IndexOutOfBoundsException.
				ArrayList<String> row = gson.fromJson(rowElement,
						ArrayList.class);

				dataSheetItem.values.put(row.get(0),
						splitForDataSheetItem(row.get(1)));
			}

			// For example, sections Technik, Allgemein and Maße end up as Allgemein, Technik,
			// Maße.
			if ("Allgemein".equals(dataSheetItem.name)) {
				dataSheet.items.add(0, dataSheetItem);
			} else {
				dataSheet.items.add(dataSheetItem);
			}
		}

		return dataSheet;
	}

	private ArrayList<String> splitForDataSheetItem(String value) {

		ArrayList<String> result = new ArrayList<String>();
		// Parts are not trimmed, and trailing empty parts are dropped by split. For example, "a,
		// b¦c," gives "a", " b" and "c".
		Collections.addAll(result, value
		// values are separated by , or ¦
				.split("[,¦]"));
		return result;
	}
}
