/*
 * Builds a FilterKey from a JSON object by visiting each member and matching its name, ignoring
 * case, against a fixed set of fields. Members with other names, and members whose value is JSON
 * null, are passed over. The "values" member may be an array or an object, and each of its
 * elements is turned into a FilterValue and appended to the key's list. While values are added,
 * the key also tracks the smallest and largest positive numeric_sort_key among the selected
 * values.
 */
package de.mellatec.android.syndication.search;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.syndication.search.model.FilterValue;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * Deserializes a {@link FilterKey} whose values come either as a JSON array
 * or as a JSON object.
 */
public class FilterDeserializer implements JsonDeserializer<FilterKey> {

    @Override
    public FilterKey deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Gson throws an IllegalStateException here when the element is not a JSON object, for
        // instance an array or a primitive.
        JsonObject jObject = json.getAsJsonObject();
        // A default Gson instance reads each FilterValue, so adapters or exclusion strategies
        // registered on the caller's Gson do not apply to the values.
        Gson gson = new Gson();

        FilterKey fkey = new FilterKey();

        Iterator<Entry<String, JsonElement>> jObjectIterator = jObject.entrySet().iterator();
        while (jObjectIterator.hasNext()) {
            Entry<String, JsonElement> element = jObjectIterator.next();

            String name = element.getKey();

            // A null member leaves the field as FilterKey's constructor set it.
            if (element.getValue().isJsonNull()) {
                continue;
            }
            
            if (name.equalsIgnoreCase("values")) {

                // A values member of any other JSON type, such as a string, adds nothing.
                if (element.getValue().isJsonArray()) {
                    // Json Arrays are deserialised directly
                    Iterator<JsonElement> jArrayIterator = element.getValue().getAsJsonArray().iterator();

                    while (jArrayIterator.hasNext()) {
                        JsonElement valueElement = jArrayIterator.next();
                        FilterValue fv = gson.fromJson(valueElement,
                                FilterValue.class);

                        fkey.values.add(fv);

	                    // Zero marks min and max as not yet set, which is why values with a key of
	                    // zero or below are left out; selected keys 5, 3 and 9 give min 3 and max
	                    // 9.
	                    if (fv.selected && fv.numeric_sort_key > 0)
	                    {
	                        if (fkey.numeric_sort_key_selected_min == 0 || fv.numeric_sort_key < fkey.numeric_sort_key_selected_min)
	                            fkey.numeric_sort_key_selected_min = fv.numeric_sort_key;
	                        if (fkey.numeric_sort_key_selected_max == 0 || fv.numeric_sort_key > fkey.numeric_sort_key_selected_max)
	                            fkey.numeric_sort_key_selected_max = fv.numeric_sort_key;
					}
                    }
                } else if(element.getValue().isJsonObject()){
                    // The same is valid for Json Objects
                    Iterator<Entry<String, JsonElement>> jVObjectIterator = element
                            .getValue().getAsJsonObject().entrySet().iterator();
                    while (jVObjectIterator.hasNext()) {
                        Entry<String, JsonElement> valueElement = jVObjectIterator.next();
                        // Member names of the values object are dropped; only its member values
                        // become FilterValues, in iteration order.
                        FilterValue fv = gson.fromJson(valueElement.getValue(),
                                FilterValue.class);

                        fkey.values.add(fv);

	                    if (fv.selected && fv.numeric_sort_key > 0) {
		                    if (fkey.numeric_sort_key_selected_min == 0 || fv.numeric_sort_key < fkey.numeric_sort_key_selected_min)
			                    fkey.numeric_sort_key_selected_min = fv.numeric_sort_key;
		                    if (fkey.numeric_sort_key_selected_max == 0 || fv.numeric_sort_key > fkey.numeric_sort_key_selected_max)
			                    fkey.numeric_sort_key_selected_max = fv.numeric_sort_key;
	                    }
                    }
                }
            } else if (name.equalsIgnoreCase("selected")) {
                // Gson's getters throw when the value is a JSON object, since each of these fields
                // is read as a primitive.
                fkey.selected = element.getValue().getAsBoolean();
            } else if (name.equalsIgnoreCase("name")) {
                fkey.name = element.getValue().getAsString();
            } else if (name.equalsIgnoreCase("id")) {
                fkey.id = element.getValue().getAsString();
            } else if (name.equalsIgnoreCase("display_group")) {
                fkey.display_group = element.getValue().getAsString();
            } else if (name.equalsIgnoreCase("display_type")) {
                fkey.display_type = element.getValue().getAsString();
            } else if (name.equalsIgnoreCase("display_sorting")) {
                    	fkey.display_sorting = element.getValue().getAsString();
            } else if (name.equalsIgnoreCase("relevance")) { 
            	fkey.relevance = element.getValue().getAsFloat();
            }               
        }
        return fkey;
    }
}
