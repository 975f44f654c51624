package de.mellatec.android.syndication.search.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import de.mellatec.android.syndication.search.SearchQuery;

import java.util.ArrayList;

/**
 * One filter facet with its values. Instances are ordered by name ignoring case.
 */
public class FilterKey implements Comparable<FilterKey>, Parcelable {

	public static final String SORTING_NAME = "name_asc";
	public static final String SORTING_NUMERIC = "numeric_asc";

	// Possible types of search related display types
	public static final String DISPLAY_TYPE_LIST = "multilist";
	public static final String DISPLAY_TYPE_RANGE = "rangeslider";
	public static final String DISPLAY_TYPE_RANGE_DROPDOWN = "rangedropdown";

	@Expose
	public String id; // Filter key's identifier
	@Expose
	public String name; // Filter key's name
	@Expose
	public boolean selected; // The filter key is selected by user

	@Expose
	public ArrayList<FilterValue> values; // The possible values for this filter
											// key

	@Expose
	public float relevance; // The initially calculated relevance

	@Expose
	public String higher_is_better; // Whether a higher value (number) is better

	@Expose
	public String display_group; // Name of the display group this key belongs to

	@Expose
	public String display_sorting; // The sorting key for the display group like
									// name_asc or numeric_asc

	@Expose
	public String display_type; // How to display the filter values (e.g.
								// rangeslider, multilist)

	public transient boolean hasFilterPrefix = true;

	/**
	 * These transient fields are skipped by Gson but are still written to and read from the
	 * Parcel.
	 */
	public transient float numeric_sort_key_selected_min; // The numeric value
															// of the
															// minimum/maximum
															// slider value if a
															// slider range is
															// selected
	public transient float numeric_sort_key_selected_max; // The numeric value
															// of the
															// minimum/maximum
															// slider value if a
															// slider range is
															// selected

	public FilterKey() {
		// initialize objects
		values = new ArrayList<FilterValue>();
	}

	/**
	 * Cache for getFilterValuesString, where empty means not built yet. It is not parcelled, so it
	 * is rebuilt after restore. If the built text is empty, it is rebuilt on every call.
	 */
	private transient StringBuffer filterValueListString = new StringBuffer();

	/**
	 * 
	 * @return comma separated string with all available filter values
	 */
	public String getAllValues() {
		return getValues(", ", false);
	}

	/**
	 * 
	 * @return comma separated string with all selected filter values
	 */
	public String getSelectedValues() {
		return getValues(", ", true);
	}

	/**
	 * @param separatorString
	 *            String to separate values with
	 * @param onlySelected
	 *            Use only selected or all values?
	 * @return Separator string separated list of values
	 */
	public String getValues(String separatorString, boolean onlySelected) {
		// Values A and B with ", " give "A, B, ", which is trimmed to "A, B," and then cut at the
		// last "," to "A, B". No values give "".
		StringBuffer allMyValues = new StringBuffer();
		for (FilterValue filterValue : this.values) {
			if (onlySelected && !filterValue.selected)
				continue;
			allMyValues.append(filterValue.name).append(separatorString);
		}
		String result = allMyValues.toString().trim();
		// Cut the right-most separator
		int separatorIndex = result.lastIndexOf(separatorString.trim());
		if (separatorIndex != -1) {
			result = result.substring(0, separatorIndex);
		}
		return result;
	}

	/**
	 * 
	 * @param separator
	 *            String to separate the IDs with
	 * @return Separated string with values' IDs
	 */
	public String getSelectedValueIDs(String separator) {
		// Ids 3 and 7 with "|" give "3|7|", which is cut to "3|7". Nothing selected gives "".
		StringBuffer allMyValues = new StringBuffer();
		for (FilterValue filterValue : this.values) {
			if (filterValue.selected) {
				allMyValues.append(filterValue.id).append(separator);
			}
		}
		String result = allMyValues.toString().trim();
		// Cut the right-most separator
		int separatorIndex = result.lastIndexOf(separator.trim());
		if (separatorIndex != -1) {
			result = result.substring(0, separatorIndex);
		}
		return result;
	}

	/**
	 * Longer strings are cut to their first 81 characters.
	 */
	private static final int MAX_FILTERVALUELIST_LENGTH = 80;

	/**
	 * The text is built lazily, so the searchQuery of the first call decides it until
	 * initFilterValuesString runs again.
	 */
	public String getFilterValuesString(Context context,
			SearchQuery searchQuery) {
		if (TextUtils.isEmpty(this.filterValueListString)) {
			initFilterValuesString(context, searchQuery);
		}
		return this.filterValueListString.toString();
	}

	public void initFilterValuesString(Context context,
			SearchQuery searchQuery) {
		this.filterValueListString = new StringBuffer();

		// id must be non-null. A price key with exactly two values shows a range: selected uses
		// the query's min and max, otherwise the two value names. For example, "12.5" and "99"
		// give "12,50 € - 99,00 €".
		if (this.id.equalsIgnoreCase("price") && this.values.size() == 2) {
			// Special handling for the price slider
			// Make an indicator-specific String out the two values
			if (this.selected) {
				this.filterValueListString.append(
						SearchHit
								.convertFloatToGermanCurrencyString(searchQuery.selectedMinPrice))
						.append(" - ")
						.append(SearchHit
								.convertFloatToGermanCurrencyString(searchQuery.selectedMaxPrice));
			} else {
				this.filterValueListString.append(
						SearchHit
								.convertFloatStringToGermanCurrencyString(this.values
										.get(0).name))
						.append(" - ")
						.append(SearchHit
								.convertFloatStringToGermanCurrencyString(this.values
										.get(1).name));
			}
		} else if (this.values.size() > 0) {
			// Range display types are compared ignoring case. A null display_type falls through to
			// the plain list.
			if (this.display_type != null
					&& (this.display_type.equalsIgnoreCase(DISPLAY_TYPE_RANGE) || this.display_type
							.equalsIgnoreCase(DISPLAY_TYPE_RANGE_DROPDOWN))) {
				// All ranges (slider and dropdown) are handled in a separate
				// sub function -- a lot more special cases than a price
				// slider...
				this.filterValueListString.append(getStringForRangeKey(this.selected));

			} else {
				// Show the selected values if the key is selected, otherwise
				// all available values
				if (this.selected) {
					this.filterValueListString.append(getSelectedValues());
				} else {
					this.filterValueListString.append(getAllValues());
				}
			}
		}

		// Truncate overly long value lists
		if (!TextUtils.isEmpty(this.filterValueListString.toString())) {
			// Applies to every branch above, including price ranges.
			if (this.filterValueListString.length() > MAX_FILTERVALUELIST_LENGTH) {
				this.filterValueListString = new StringBuffer(this.filterValueListString.substring(0, (MAX_FILTERVALUELIST_LENGTH + 1)));
			}
		}
	}

	/**
	 * Requires a non-empty values list, which the caller checks. If the key is selected but none
	 * of its values are, the first and last values are still used.
	 */
	private String getStringForRangeKey(boolean selected) {
		FilterValue minFilterValue = values.get(0);
		FilterValue maxFilterValue = values.get(values.size() - 1);

		if (selected) {
			// Determine lowest selected value
			for (FilterValue v : values) {
				if (v.selected) {
					minFilterValue = v;
					break;
				}
			}
			// Determine highest selected value
			for (int i = (values.size() - 1); i >= 0; i--) {
				FilterValue v = values.get(i);
				if (v.selected) {
					maxFilterValue = v;
					break;
				}
			}
		}

		// FilterValue does not override equals, so this is an identity check. For example, values
		// 1 to 4 with 2 and 3 selected give "2 - 3", and only 2 selected gives "2".
		if (minFilterValue.equals(maxFilterValue)) {
			return minFilterValue.name;
		} else {
			return minFilterValue.name + " - " + maxFilterValue.name;
		}
	}

	/**
	 * Same ordering as FilterGroup. A null name throws.
	 */
	@Override
	public int compareTo(FilterKey another) {
		return -(another.name.compareToIgnoreCase(name));
	}

	public static final Creator<FilterKey> CREATOR = new Creator<FilterKey>() {
		public FilterKey createFromParcel(Parcel source) {
			FilterKey target = new FilterKey();
			FilterKeyParcelablePlease.readFromParcel(target, source);
			return target;
		}

		public FilterKey[] newArray(int size) {
			return new FilterKey[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		FilterKeyParcelablePlease.writeToParcel(this, parcel, flags);
	}
}
