/*
 * Builds ProductProperties from a JSON object whose values each describe one filter. Each value is
 * handed to a Gson that uses FilterDeserializer for FilterKey. The results are appended to
 * propertiesList in the object's entry order, and the keys themselves are not kept.
 */
package de.mellatec.android.syndication.product;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.mellatec.android.syndication.product.model.ProductProperties;
import de.mellatec.android.syndication.search.FilterDeserializer;
import de.mellatec.android.syndication.search.model.FilterKey;

import java.lang.reflect.Type;
import java.util.Map.Entry;
import java.util.Set;

public class ProductPropertiesDeserializer implements JsonDeserializer<ProductProperties> {

	@Override
	public ProductProperties deserialize(JsonElement elem, Type type,
			JsonDeserializationContext cxt) throws JsonParseException {

		ProductProperties props = new ProductProperties();

		JsonObject json = null;
		try {
			// the element is not always a JSON object; if not, return empty properties
			json = elem.getAsJsonObject();
		} catch (Exception ex) {
			// A non-object element, such as an array or a JSON null, makes getAsJsonObject throw.
			// The stack trace is printed and empty properties are returned, rather than failing
			// the whole parse.
			ex.printStackTrace();
			return props;
		}

		// The passed context cxt is not used. This Gson registers FilterDeserializer itself and is
		// built anew on each call.
		GsonBuilder gb = new GsonBuilder();
		gb.registerTypeAdapter(FilterKey.class, new FilterDeserializer());
		Gson gson = gb.create();

		Set<Entry<String, JsonElement>> entries = json.entrySet();

		for (Entry<String, JsonElement> entry : entries) {

			// The entry's key is ignored, so only the value decides the resulting FilterKey.
			FilterKey filterKey = gson.fromJson(entry.getValue(),
					FilterKey.class);
			props.propertiesList.add(filterKey);
		}

		return props;
	}

}
