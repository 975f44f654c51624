/*
 * Turns a JSON search response into a SearchResult by walking the keys of the top-level object,
 * compared case-insensitively. The "hits" array becomes Product or Offer objects, chosen by each
 * hit's "type". Each entry of the "filters" object becomes a FilterKey. The "total_hits" and
 * "result_title" values are copied across. A nested Gson with its own exclusion strategy and
 * adapters does the per-object parsing. Each FilterKey is also sorted into a FilterGroup through a
 * name-to-group map kept in an instance field and shared with the two helpers. deserialize clears
 * that map at the start of each call, so one instance should handle one response at a time.
 */
package de.mellatec.android.syndication.search;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import de.mellatec.android.syndication.R;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.syndication.product.ProductPropertiesDeserializer;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.syndication.product.model.ProductProperties;
import de.mellatec.android.syndication.search.model.FilterGroup;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.syndication.search.model.SearchHit;
import de.mellatec.android.syndication.search.model.SearchResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Deserialize JSON data that represents a search result
 *
 */
public class SearchResultDeserializer implements JsonDeserializer<SearchResult> {

	/**
	 * Maps each display group name to its FilterGroup; filled by getFilterGroup during one
	 * deserialize call and copied into result.filterGroups at its end.
	 */
	HashMap<String, FilterGroup> displayGroupNameToFilterGroupMapping = new HashMap<String, FilterGroup>();
	private Context context; // Kontext, nötig um String-Ressourcen nachzuschlagen

	public SearchResultDeserializer(Context context) {
		this.context = context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement,
	 * java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
	 */
	@Override
	public SearchResult deserialize(JsonElement json,
			Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

		SearchResult result = new SearchResult();
		// Clearing here keeps groups from a previous response from leaking into this one.
		displayGroupNameToFilterGroupMapping.clear();

		JsonObject jsonObject;
		// A root that is not a JSON object makes getAsJsonObject throw; the method then returns an
		// empty result with total_hits 0 instead of propagating the error.
		try {
			jsonObject = json.getAsJsonObject();
		} catch (Exception e) {
			e.printStackTrace();
			result.total_hits = 0;
			return result;
		}

		// Inside deserialize the parameter named context is Gson's JsonDeserializationContext and
		// is not used; the helpers below use the Android Context field instead.
		Gson resultGson = new GsonBuilder()
		.addDeserializationExclusionStrategy(new ProductOfferForSearchResultDeserializationExclusionStrategy())
		.registerTypeAdapter(FilterKey.class, new FilterDeserializer())
		.registerTypeAdapter(ProductProperties.class, new ProductPropertiesDeserializer()).create();

		// Any key other than the four handled below is ignored, so fields such as didyoumean keep
		// their constructor defaults.
		for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("hits")) {

				JsonElement hits = entry.getValue();
				JsonElement jsonEntry;
				SearchHit searchHit;
				JsonObject jsonHit;

				for (Iterator<JsonElement> iterator = hits.getAsJsonArray().iterator(); iterator
						.hasNext();) {

					jsonEntry = iterator.next();
					// Array elements that are not objects are skipped silently.
					if (!(jsonEntry instanceof JsonObject)) {
						continue;
					}

					jsonHit = ((JsonObject) jsonEntry);

					// Find out what kind of object we have
					JsonPrimitive type = (JsonPrimitive) jsonHit
							.get("type");

					if ("product".equals(type.getAsString())
							|| "product_info".equals(type.getAsString())) {
						Product p = resultGson.fromJson(jsonEntry,
								Product.class);

						// For "product_info" hits, has_image is derived from the URLs: true when
						// either image_url_small or image_url_large is non-empty. For example,
						// only a large URL still gives true.
						if (p.type.equalsIgnoreCase("product_info")) {
							p.has_image = (!TextUtils.isEmpty(p.image_url_small) | !TextUtils
									.isEmpty(p.image_url_large));
						}

						searchHit = p;

					} else {
						// we have an offer object
						searchHit = resultGson.fromJson(jsonEntry,
								Offer.class);
					}
					// Hits keep the order of the JSON array.
					result.hits.add(searchHit);
				}
			} else if (entry.getKey().equalsIgnoreCase("filters")) {
				Map.Entry<String, JsonElement> filterObjectHead;
				FilterKey filterKey;
				JsonObject filtersNode = entry
						.getValue().getAsJsonObject();

				for (Iterator<Map.Entry<String, JsonElement>> iterator = filtersNode
						.entrySet().iterator(); iterator.hasNext();) {

					filterObjectHead = iterator.next();
					// Only the value of each filter entry is parsed; the property name it sits
					// under is discarded.
					filterKey = resultGson.fromJson(
							filterObjectHead.getValue(), FilterKey.class);
					result.filters.add(filterKey);
					// Each key ends up in both result.filters and exactly one group.
					putFilterKeyIntoFilterDisplayGroup(filterKey);
				}

			} else if (entry.getKey().equalsIgnoreCase("total_hits")) {
				result.total_hits = entry.getValue().getAsInt();
			} else if (entry.getKey().equalsIgnoreCase("result_title")) {
				result.result_title = entry.getValue().getAsString();
			}
		}

		// Groups come out in HashMap iteration order, which is unspecified; FilterGroup compares
		// by name, so callers can sort them.
		for (Map.Entry<String, FilterGroup> entry : displayGroupNameToFilterGroupMapping
				.entrySet()) {
			result.filterGroups.add(entry.getValue());
		}

		return result;
	}

	/**
	 * Chooses a group for a key. The ids price, category and brand go to the common group, and
	 * availability, certificate, paymentmethod and shop go to the shop group; these id checks are
	 * case-sensitive. Any other id uses its display_group, and an empty group or "Weitere
	 * Eigenschaften" goes to the "other" group. The key is then added to the chosen group, and the
	 * group's relevance and selected flag are updated.
	 */
	private void putFilterKeyIntoFilterDisplayGroup(FilterKey filterKey) {
		FilterGroup filterGroup = null;
		boolean setCustomizedRelevanceAllowed = true;

		if ("price".equals(filterKey.id) || "category".equals(filterKey.id)
				|| "brand".equals(filterKey.id)) {
			filterGroup = getFilterGroup(context
					.getString(R.string.filtergroup_common_displayname));
		} else if ("availability".equals(filterKey.id)
				|| "certificate".equals(filterKey.id)
				|| "paymentmethod".equals(filterKey.id)
				|| "shop".equals(filterKey.id)) {
			filterGroup = getFilterGroup(context
					.getString(R.string.filtergroup_shop_displayname));
		} else {
			// unknown type at the moment
			if (TextUtils.isEmpty(filterKey.display_group)
					|| "Weitere Eigenschaften".equals(filterKey.display_group)) {
				filterGroup = getFilterGroup(context
						.getString(R.string.filtergroup_other_displayname));
				// The "other" group is pinned to relevance -1 on every key added, and the max step
				// below is skipped for it.
				filterGroup.relevance = -1;
				setCustomizedRelevanceAllowed = false;
			} else {
				filterGroup = getFilterGroup(filterKey.display_group);
			}
		}

		if (filterGroup == null)
			return;

		if (setCustomizedRelevanceAllowed) {
			// Group relevance is the highest key relevance seen: keys at 0.5 then 0.8 leave 0.8,
			// and a later 0.3 changes nothing.
			if (filterKey.relevance > filterGroup.relevance) {
				filterGroup.relevance = filterKey.relevance;
			}
		}

		// selected is only ever raised, so one selected key marks the whole group.
		if (filterKey.selected) {
			filterGroup.selected = true;
		}

		filterGroup.filterKeys.add(filterKey);
	}

	/**
	 * Returns the group registered under that exact string, creating and registering it on first
	 * use. A display_group equal to a resource display name therefore merges into that built-in
	 * group.
	 */
	private FilterGroup getFilterGroup(String displayGroupName) {
		FilterGroup result;

		if (displayGroupNameToFilterGroupMapping
				.containsKey(displayGroupName)) {
			result = displayGroupNameToFilterGroupMapping.get(displayGroupName);
		} else {
			result = new FilterGroup();
			result.name = displayGroupName;

			displayGroupNameToFilterGroupMapping.put(displayGroupName, result);
		}

		return result;
	}

}
