/*
 * Lists the values of one filter key, each with a check mark, name and count, and narrows the list
 * as the user types. The adapter works on a copy of the key's value list; its Filter always reads
 * the key's full list, so clearing and refilling the copy when results are published never loses
 * values.
 */
package de.mellatec.android.search.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.syndication.search.model.FilterValue;

import java.util.ArrayList;
import java.util.List;

public class FilterValueAdapter extends ArrayAdapter<FilterValue> {

	private LayoutInflater inflater;
	private FilterKey filterKey;

	// constructor initializes members
	public FilterValueAdapter(Context context, FilterKey filterKey) {
		// A shallow copy: the list is separate, but the FilterValue objects, and so their selected
		// flags, are shared with the key.
		super(context, 0, (ArrayList<FilterValue>) filterKey.values.clone());
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.filterKey = filterKey;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Replaces the adapter's current rows with the matched values and then redraws.
				clear();

				for (FilterValue value : (List<FilterValue>) results.values) {
					add(value);
				}

				notifyDataSetChanged();
			}


			@Override
			protected Filter.FilterResults performFiltering(CharSequence constraint) {
				// Matching ignores case: "Red" typed as "re" matches because both sides are
				// lower-cased.
				String filterString = constraint.toString().toLowerCase();
				FilterResults results = new FilterResults();

				// an empty filter string returns all values
				if (filterString == null || filterString.length() <= 0) {
					// An empty constraint publishes the key's full list, restoring every value.
					results.values = FilterValueAdapter.this.filterKey.values;
					results.count = FilterValueAdapter.this.filterKey.values.size();
				} else {
					// add all values which match the filter string
					ArrayList<FilterValue> filtered = new ArrayList<FilterValue>();
					for (FilterValue value : FilterValueAdapter.this.filterKey.values) {
						// A substring match anywhere in the name: "ed" matches "Red" and
						// "Bedroom".
						if (value.name.toLowerCase().contains(filterString)) {
							filtered.add(value);
						}
					}

					results.values = filtered;
					results.count = filtered.size();
				}

				return results;
			}
		};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.filter_value_cell, null);
		}

		FilterValue value = getItem(position);
		if (value.selected) {
			v.findViewById(R.id.check_mark).setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the check mark's space, so titles line up whether or not a value is
			// selected.
			v.findViewById(R.id.check_mark).setVisibility(View.INVISIBLE);
		}

		TextView textView = (TextView) v.findViewById(R.id.title);
		textView.setText(value.name);

		TextView countView = (TextView) v.findViewById(R.id.count);
		countView.setVisibility(View.VISIBLE);
		// The count is turned into text by string concatenation, since an int passed to setText
		// would be read as a resource id.
		countView.setText(value.count + "");

		return v;
	}
}
