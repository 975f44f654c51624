/*
 * Lists filter keys from a SearchQuery and cuts the list short when there are too many unselected
 * keys. In that case the rows shown are the selected keys plus a fixed number of unselected ones,
 * followed by one "more" cell that is inflated once and kept. The static createFilterKeyView draws
 * a single key row with its name, value summary and check state, and FilterGroupAdapter uses it
 * too.
 */
package de.mellatec.android.search.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.search.SearchQuery;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.ui.CheckableLayout;

import java.util.ArrayList;

public class FilterKeyAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<FilterKey> filterKeys;
	private View moreFiltersView = null;
	private SearchQuery query;
	/**
	 * Read from an integer resource; this is how many unselected keys are shown before the "more"
	 * cell.
	 */
	private int maxUnselectedFilters;

	public FilterKeyAdapter(Context context, SearchQuery query) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.filterKeys = query.allFilter;
		this.query = query;
		this.maxUnselectedFilters = this.context.getResources().getInteger(R.integer.maxUnselectedFiltersToDisplay);
	}

	// Show a cutoff cell after X unselected elements if the remaining count too high
	private boolean hasMoreFilters() {
		return query.getUnselectedKeys().size() > maxUnselectedFilters;
	}

	@Override
	public int getCount() {
		if (hasMoreFilters()) {
			// With 2 selected keys, a limit of 5 and 10 unselected keys, the count is 2 + 5 + 1 =
			// 8: positions 0 to 6 index into filterKeys and position 7 is the "more" cell.
			return query.getSelectedKeys().size() + maxUnselectedFilters + 1;
		}
		return filterKeys.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the list, such as the "more" cell, give null.
		if (position >= filterKeys.size()) {
			return null;
		}
		return filterKeys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (hasMoreFilters() && position == getCount() - 1) {
			// The "more" cell is left out of view recycling, so it is never passed in as
			// convertView for a key row.
			return IGNORE_ITEM_VIEW_TYPE;
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Adds one type to the inherited count for the "more" cell.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Last cell with "More..." button
		if (hasMoreFilters() && position == getCount() - 1) {
			// The "more" cell is inflated once and the same view is returned on each call.
			if (this.moreFiltersView == null) {
				this.moreFiltersView = inflater.inflate(R.layout.more_filters_cell, parent, false);
			}
			return this.moreFiltersView;
		}

		FilterKey filterKey = filterKeys.get(position);
		return createFilterKeyView(context, inflater, convertView, query, filterKey);
	}

	public static View createFilterKeyView(Context context, LayoutInflater inflater, View convertView, SearchQuery query,
					       FilterKey filterKey) {
		View v = convertView;
		// if the cell is not yet defined, inflate it
		if (v == null || v.findViewById(R.id.filtervaluecell) == null) {
			v = inflater.inflate(R.layout.filter_cell, null);
		}

		TextView textView = (TextView) v.findViewById(R.id.title);
		textView.setText(filterKey.name);

		TextView valuesTextView = (TextView) v.findViewById(R.id.valuelist);

		// The value text is computed even when the layout has no value view, in which case it is
		// not shown.
		String filterValuesString = filterKey.getFilterValuesString(context, query);
		if (valuesTextView != null) {
			valuesTextView.setText(filterValuesString);
		}

		CheckableLayout checkableLayout = (CheckableLayout) v.findViewById(R.id.filtervaluecell);
		View checkMark = v.findViewById(R.id.check_mark);

		// Selected keys get a checked layout, the normal small text style and a visible check
		// mark; unselected ones get the light grey style and a hidden mark.
		if (filterKey.selected) {
			checkableLayout.setChecked(true);

			// set title color to check color
			valuesTextView.setTextAppearance(context, R.style.mellatecTextSmall);

			// show check
			checkMark.setVisibility(View.VISIBLE);
		} else {
			checkableLayout.setChecked(false);

			// set default color
			valuesTextView.setTextAppearance(context, R.style.mellatecTextSmallGreyLight);

			// hide check
			checkMark.setVisibility(View.GONE);
		}

		return v;
	}

	public void setFilterKeys(ArrayList<FilterKey> filterKeys) {
		this.filterKeys = filterKeys;
		// Prepares each key's value summary against the adapter's current query before the list is
		// drawn.
		for(FilterKey key : filterKeys) {
			key.initFilterValuesString(this.context, this.query);
		}
	}
}
