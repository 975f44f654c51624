package de.mellatec.android.syndication.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.mellatec.android.syndication.search.model.FilterGroup;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.syndication.search.model.FilterValue;
import de.mellatec.android.syndication.search.model.SearchResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * SearchQuery contains information for a single search on the server
 *
 */
public class SearchQuery implements Parcelable, SearchQueryConstants {
	
	public boolean shouldSave = true;
	
	/**
	 * All query parameters used in last server query
	 */
	public HashMap<String, String> params;
	
	public boolean hasBeenExecuted = false;
	
	/**
	 * User search string for text search, or raw EAN for barcode scan
	 */
	public String queryString;
	
	/**
	 * Result of this query. May be null.
	 */
	public SearchResult searchResult;
	
	public boolean isCategorySet = false;
	public boolean isOffline = false;
	/*
	 * is true if this search query has a category to query for,
	 * not if the query selected a (sub) category as a filter
	 */
	public boolean isCategoryQuery = false;
	

	/**
	 * Short name visible (in case of "suggestion") to the user
	 */
	public String name;
	
	/**
	 *  Filters of this query, keyed by filter id.
	 */
	public HashMap<String, String> filter;
	
	/**
	 * Indicates text or EAN search
	 */
	public int type;
	
	/**
	 * These are compared by value only. None of the factories here sets TYPE_EAN; EAN and PZN
	 * scans both get TYPE_CODE_SCAN.
	 */
	public static final int TYPE_TEXT = 887;
	public static final int TYPE_EAN = 888;
	public static final int TYPE_CODE_SCAN=889;

	/**
	 * This is sent as a string. setLoadOnlyFilters replaces it with "1".
	 */
	public static final String PAGE_SIZE_VALUE = "30";
	

	
	/**
	 * This has the same value as PARAM_NAME_CAT, so both names address the same params entry.
	 */
	public static final String CATEGORY_KEY = "cat";
	
	/*
	 * used to load pages
	 */
	public int currentPage = 0;
	
	/**
	 * All filter/keys given from server with last search result, not filtered by any item choices
	 */
	public ArrayList<FilterKey> allFilter;
	
	public ArrayList<FilterGroup> allFilterGroups;
	
	public Date timestamp;
	
	public FilterKey sortKey;
	
	/**
	 * This is static, so one instance is shared by all callers while the class is loaded.
	 */
	public static SearchQuery lastSearchQuery = null;


	public float selectedMinPrice;
	public float selectedMaxPrice;
	public float minPrice;
	public float maxPrice;

	/**
	 * init must run first because params is null until it does. Every query starts with page size
	 * 30 and clickout relevance sorting.
	 */
	public SearchQuery() {
		init();

		params.put(PARAM_NAME_PAGE_SIZE, PAGE_SIZE_VALUE);
		// sort by clickout relevance
		params.put(PARAM_NAME_SORT, PARAM_VALUE_SORT_CLICKOUT_RELEVANCE);
		timestamp = new Date();
		
	}

	/**
	 * Set active filters from current url
	 * @param additionalFilters
	 */
	public void setAdditionalFiltersByQueryString(String additionalFilters) {
		// Input looks like "p123=12_Foo&price=10x50". A pair without text after "=", such as "a="
		// or "a", is passed over.
		if (TextUtils.isEmpty(additionalFilters))
			return;
		String[] filters = additionalFilters.split("&");
		String key, value;
		String[] keyval;
		for (String filter : filters) {
			keyval = filter.split("=");
			if (keyval.length < 2)
				continue;
			key = keyval[0];
			// A property key "p" plus digits loses the "p", so "p123" becomes "123"; named keys such
			// as "price" stay.
			if (key.matches("p\\d+"))
				key = key.substring(1);
			value = keyval[1];

			/*
			 * For multi selects, we get id_val|id_val or %7Cval1%7Cval2,
			 * for single selects id_name. Of each part only the text after its last _ is kept,
			 * with the multi select separators turned into commas.
			 */
			if (value.contains("_")) //multiselect or singleselect
				value = value.replace("%7C", "|").replaceAll("[^|]*_", "").replace("|", ",");

			// Once a digit is present, every "x" becomes the range separator, so "10x50" turns
			// into "10..50". A later pair with the same key overwrites an earlier one.
			if (value.matches(".*\\d+.*"))
				value = value.replace("x", "..");

			this.filter.put(key, value);
		}
	}	
	/**
	 * allFilter is non-null after construction, but readFromParcel can set it to null, and this
	 * loop then throws.
	 */
	public ArrayList<FilterKey> getSelectedKeys() {
		ArrayList<FilterKey> selectedFilter = new ArrayList<FilterKey>();
		for (FilterKey key : allFilter) {
			if (key.selected)
				selectedFilter.add(key);
		}
		return selectedFilter;
	}
	
	public ArrayList<FilterKey> getUnselectedKeys() {
		ArrayList<FilterKey> unselectedFilter = new ArrayList<FilterKey>();
		for (FilterKey key : allFilter) {
			if (!key.selected)
				unselectedFilter.add(key);
		}
		return unselectedFilter;
	}

	/**
	 * 
	 * @return True if at least one key is selected, or if a category param
	 * or filters are stored in this query.
	 */
	public boolean hasSelectedKeys() {
		// In a category query the category key is the query itself, not a user choice, so it is
		// not counted. Every key needs a non-null id here.
		boolean selected = false;
		for (FilterKey key : allFilter) {
			if (isCategoryQuery && key.id.equals(FilterKeyConstants.KEY_NAME_CATEGORY))
				continue;
			if (key.selected) {
				selected = true;
				break;
			}
		}
		// Outside a category query, a cat param alone counts as selected. Any stored filter entry
		// also counts, even if no key is flagged.
		if(!isCategoryQuery && params.get(CATEGORY_KEY) != null)
			return true;

		else if (filter.size() <= 0 || filter.values().size() <= 0)
			return selected;
		else
			return true;
	}

	/**
	 * Only the keys are deselected; their FilterValues keep their selected flags. A category query
	 * keeps cat and doctype because they define the query.
	 */
	public void clearSelectedFilters() {
		for (FilterKey key: allFilter) {
			if (key.selected)
				key.selected = false;
		}

		if (params != null && !isCategoryQuery) {
			params.remove(PARAM_NAME_CAT);
			params.remove(PARAM_NAME_DOCTYPE);
			isCategorySet = false;
		}
		if (filter != null)
			filter.clear();

	}

	public static boolean isBasicFilter(FilterKey filter) {
		if (filter == null || TextUtils.isEmpty(filter.id))
			return false;
		return isBasicFilter(filter.id);
	}

	public static boolean isBasicFilter(String filterId) {
		return FilterKeyConstants.KEY_NAME_CATEGORY.equals(filterId) || FilterKeyConstants.KEY_NAME_PRICE.equals(filterId) ||
				FilterKeyConstants.KEY_NAME_BRAND.equals(filterId) || FilterKeyConstants.KEY_NAME_SHOP.equals(filterId);
	}


	/**
	 * Reset current search query filter lists to basic filters and optionally selected filters
	 */
	public void resetFiltersToBasicFilterOrSelectedFilterList() {
		// Keys without a name are dropped even when basic or selected. Afterwards, allFilter and
		// searchResult.filters are the same list instance.
		ArrayList<FilterKey> filtersToKeep = new ArrayList<>();
		for (FilterKey filterKey : allFilter) {
			if (filterKey != null && !TextUtils.isEmpty(filterKey.name)) {
				if (isBasicFilter(filterKey) || filterKey.selected) {
					filtersToKeep.add(filterKey);
				}
			}
		}
		allFilter = filtersToKeep;

		if (searchResult != null) {
			// also set those filters to the search result
			searchResult.filters = filtersToKeep;
		}
	}


	/**
	 * Price goes into filter as "min..max" built from the float fields, for example "10.0..50.0".
	 * Sort goes into params, and category goes into params under "cat"; all others go into filter.
	 * Ids are compared ignoring case and must not be null.
	 */
	public void addSelectedKeys() {
		for (FilterKey key : allFilter) {
			if (key.selected) {
				if (key.id.equalsIgnoreCase("price"))
					filter.put(key.id, selectedMinPrice + RANGE_SEPARATOR
							+ selectedMaxPrice);
				else if (key.id.equalsIgnoreCase("sort"))
					params.put(key.id, getStringFromValues(key.values));
				else if (key.id.equalsIgnoreCase("category"))
					// This is *not* a filter but a url parameter and needs to
					// be added like that
					params.put(PARAM_NAME_CAT,
							getStringFromValues(key.values));
				else
					filter.put(key.id, getStringFromValues(key.values));
			}
		}
	}

	private void init() {
		if(filter == null)
			filter=new HashMap<String, String>();
		if(allFilter==null)
			allFilter=new ArrayList<FilterKey>();
		if(allFilterGroups==null)
			allFilterGroups=new ArrayList<FilterGroup>();
		if(params == null)
			params = new HashMap<String,String>();
	}

	/**
	 * 
	 * @param values
	 * @return Build parameter String from all selected values of that key
	 */
	private String getStringFromValues(ArrayList<FilterValue> values) {
		// This joins the ids of selected values with commas, so ids a and b give "a,b". With
		// nothing selected it returns "", and callers still store that.
		String value = "";
		for (FilterValue filterValue : values) {
			if (filterValue.selected) {
				value += filterValue.id + ","; // Delimiting all the values with a comma
			}
		}
		if (value.length() > 1)
			value = value.substring(0, value.length() - 1);
		return value;
	}
	/**
	 * 
	 * @return an URL parameter escaped or "encoded" string 
	 */
	public String encoded() {

		// queryString must not be null, or URLEncoder throws. If the encoding is unsupported, ""
		// is returned. Spaces become "+".
		String encoded = "";
		try {
			encoded = URLEncoder.encode(queryString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encoded;
	}
	
	/**
	 * Remove the faulty certificate filter, which we get from the server and are not going to use, to avoid having an
	 * empty white certificate filter space.
	 */
	public void removeFaultyCertificateFilter() {
		// Only the first key with the certificate id is removed.
		FilterKey certificateFilter = null;
		for (FilterKey filter : allFilter) {
			if (filter.id.equalsIgnoreCase(FilterKeyConstants.KEY_NAME_CERTIFICATE)) {
				certificateFilter = filter;
				break;
			}
		}
		if (certificateFilter != null) {
			allFilter.remove(certificateFilter);
		}
	}

	public FilterKey getCategoryFilter() {
		for (FilterKey filterKey : allFilter) {
			if (filterKey.id.equalsIgnoreCase(FilterKeyConstants.KEY_NAME_CATEGORY))
				return filterKey;
		}
		return null;
	}

	public void setDoctype(final String docType) {
		if (TextUtils.isEmpty(docType))
			return;

		// Any other value, including "auto", is ignored and leaves the current doctype unchanged.
		if (PARAM_VALUE_DOCTYPE_OFFER.equals(docType) || PARAM_VALUE_DOCTYPE_PRODUCT.equals(docType)
				|| PARAM_VALUE_DOCTYPE_PRODUCT_OFFER.equals(docType))
			params.put(PARAM_NAME_DOCTYPE, docType);
	}

	/**
	 * Appends only for the listed pairs, for example "product" then "offer" gives "product,offer".
	 * A combined value matches none of the pairs, so later calls change nothing.
	 */
	public void addDoctype(final String docType) {
		String curDoctype = params.get(PARAM_NAME_DOCTYPE);
		if (TextUtils.isEmpty(curDoctype))
			setDoctype(docType);
		else if ((PARAM_VALUE_DOCTYPE_PRODUCT.equals(curDoctype) && PARAM_VALUE_DOCTYPE_OFFER.equals(docType))
				|| (PARAM_VALUE_DOCTYPE_OFFER.equals(curDoctype) && PARAM_VALUE_DOCTYPE_PRODUCT.equals(docType))
				|| (PARAM_VALUE_DOCTYPE_PRODUCT_OFFER.equals(curDoctype) && PARAM_VALUE_DOCTYPE_OFFER.equals(docType))
				|| (PARAM_VALUE_DOCTYPE_OFFER.equals(curDoctype) && PARAM_VALUE_DOCTYPE_PRODUCT_OFFER.equals(docType))
				)
			params.put(PARAM_NAME_DOCTYPE, curDoctype + "," + docType);
	}

	/**
	 * @return a copy of this query with shallow copies of the filter lists, but without the search result
	 */
	@Override
	public SearchQuery clone() {
		// The lists are copied but their FilterKey objects are shared, so selecting a key in the
		// clone also selects it here. currentPage, hasBeenExecuted, shouldSave, minPrice and
		// maxPrice keep the constructor defaults.
		SearchQuery theClone = new SearchQuery();
		theClone.params = (HashMap<String, String>) params.clone();
		theClone.queryString = queryString;
		theClone.timestamp = timestamp;
		theClone.isOffline = isOffline;
		theClone.isCategorySet = isCategorySet;
		theClone.isCategoryQuery = isCategoryQuery;
		theClone.name = name;
		theClone.filter = (HashMap<String, String>) filter.clone();
		theClone.type = type;
		theClone.sortKey = sortKey;
		theClone.timestamp = timestamp;
		theClone.allFilter = (ArrayList<FilterKey>) allFilter.clone();
		theClone.allFilterGroups = (ArrayList<FilterGroup>) allFilterGroups.clone();
		theClone.selectedMaxPrice = selectedMaxPrice;
		theClone.selectedMinPrice = selectedMinPrice;
		return theClone;
	}

	/**
	 * Clones this instance but without payload data,
	 * e.g. without the filter lists and the {@link SearchResult}.
	 */
	public SearchQuery cloneWithoutPayload() {
		// The clone's filter lists are the empty lists from init, not null.
		SearchQuery theClone = new SearchQuery();
		theClone.params = (HashMap<String, String>) params.clone();
		theClone.queryString = queryString;
		theClone.timestamp = timestamp;
		theClone.isOffline = isOffline;
		theClone.isCategorySet = isCategorySet;
		theClone.isCategoryQuery = isCategoryQuery;
		theClone.name = name;
		theClone.filter = (HashMap<String, String>) filter.clone();
		theClone.type = type;
		theClone.sortKey = sortKey;
		theClone.timestamp = timestamp;
		theClone.selectedMaxPrice = selectedMaxPrice;
		theClone.selectedMinPrice = selectedMinPrice;
		return theClone;
	}

	/**
	 * Build a search query from a search string input by the user
	 * 
	 * @param query
	 * @return
	 */
	public static SearchQuery getQueryWithString(String query) {
		SearchQuery theQuery = new SearchQuery();
		theQuery.name = query;
		theQuery.queryString = query;
		// The constructor already set these two params; they are put again with the same values.
		theQuery.params.put(PARAM_NAME_PAGE_SIZE, PAGE_SIZE_VALUE);
		theQuery.params.put(PARAM_NAME_SORT, PARAM_VALUE_SORT_CLICKOUT_RELEVANCE);

		theQuery.params.put(PARAM_NAME_QUERY, query);
		theQuery.type = SearchQuery.TYPE_TEXT;
		return theQuery;
	}

	/**
	 * Build a search query from an EAN string input by the user or from a scanned barcode
	 *
	 * @param query
	 * @return
	 */
	public static SearchQuery getQueryWithScannedEAN(String query) {
		// queryString stays null, so encoded() must not be called on this query.
		SearchQuery ean = new SearchQuery();
		ean.params.put(PARAM_NAME_GTIN, query);
		ean.type = SearchQuery.TYPE_CODE_SCAN;
		ean.name = query;
		return ean;
	}
	/**
	 * Build a search query from an pzn string input by the user or from a scanned barcode
	 *
	 * @param query
	 * @return
	 */
	public static SearchQuery getQueryWithScannedPZN(String query) {
		SearchQuery pzn = new SearchQuery();
		pzn.params.put(PARAM_NAME_PZN, query);
		pzn.type = SearchQuery.TYPE_CODE_SCAN;
		pzn.name = query;
		return pzn;
	}

	public void clearPayloadData() {
		allFilter.clear();
		allFilterGroups.clear();
		searchResult = null;
	}

	/**
	 * Sets the {@link SearchQueryConstants#PARAM_NAME_PAGE_SIZE} to 1 product
	 * and removes the {@link SearchQueryConstants#PARAM_NAME_FILTER_FLAGS}
	 */
	public void setLoadOnlyFilters() {
		// This overrides the page size of 30 for every later request made with these params.
		params.put(PARAM_NAME_PAGE_SIZE, "1");
		params.remove(PARAM_NAME_FILTER_FLAGS);
	}

	public static final Creator<SearchQuery> CREATOR = new Creator<SearchQuery>() {
		@Override
		public SearchQuery createFromParcel(Parcel source) {
			// readFromParcel overwrites every constructor default, and the lists and timestamp may
			// come back null.
			SearchQuery target = new SearchQuery();
			SearchQueryParcelablePlease.readFromParcel(target, source);
			return target;
		}

		@Override
		public SearchQuery[] newArray(int size) {
			return new SearchQuery[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		SearchQueryParcelablePlease.writeToParcel(this, dest, flags);
	}
}
