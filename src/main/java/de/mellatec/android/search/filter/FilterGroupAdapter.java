/*
 * Feeds an expandable list with filter groups as parents and their filter keys as children, both
 * read from the SearchQuery. Group rows show an upper-cased name, a plus or minus indicator, a
 * selected-count summary and a highlight colour. Child rows are drawn by
 * FilterKeyAdapter.createFilterKeyView, so both adapters render keys the same way. setQuery swaps
 * in a new query and prepares each key's value text.
 */
package de.mellatec.android.search.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.search.SearchQuery;
import de.mellatec.android.syndication.search.model.FilterGroup;
import de.mellatec.android.syndication.search.model.FilterKey;

import java.util.ArrayList;

public class FilterGroupAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<FilterGroup> filterGroups;
	private LayoutInflater inflater;
	private SearchQuery query;

	public FilterGroupAdapter(Context context, SearchQuery query) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.query = query;
		// The adapter shares the query's list rather than copying it, so changes to that list show
		// up here.
		this.filterGroups = query.allFilterGroups;
	}

	public void setQuery(SearchQuery query) {
		this.query = query;
		this.filterGroups = query.allFilterGroups;
		// Precomputes each key's value summary for the new query; the constructor does not do this
		// step.
		for (FilterGroup group : filterGroups) {
			for (FilterKey key : group.filterKeys) {
				key.initFilterValuesString(this.context, query);
			}
		}
	}

	@Override
	public int getGroupCount() {
		if (this.filterGroups == null) {
			return 0;
		}
		return this.filterGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (this.filterGroups == null) {
			return 0;
		}

		FilterGroup group = this.filterGroups.get(groupPosition);
		if (group == null) {
			return 0;
		}

		if (group.filterKeys == null) {
			return 0;
		}

		return group.filterKeys.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (this.filterGroups == null) {
			return null;
		}
		return this.filterGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (this.filterGroups == null) {
			return null;
		}

		FilterGroup group = this.filterGroups.get(groupPosition);
		if (group == null) {
			return null;
		}

		if (group.filterKeys == null) {
			return null;
		}

		return group.filterKeys.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		if (this.filterGroups == null) {
			return -1;
		}
		return this.filterGroups.get(groupPosition).id;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		if (this.filterGroups == null) {
			return -1;
		}

		FilterGroup group = this.filterGroups.get(groupPosition);
		if (group == null) {
			return -1;
		}

		if (group.filterKeys == null) {
			return -1;
		}

		// Child ids come from hashCode, so they are not unique or stable, which matches
		// hasStableIds returning false.
		return group.filterKeys.get(childPosition).hashCode();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (this.filterGroups == null) {
			return null;
		}

		FilterGroup group = this.filterGroups.get(groupPosition);
		if (group == null) {
			return null;
		}

		View v = convertView;
		// A recycled group row is reused as is; all of its texts and colours are set again below.
		if (v == null) {
			v = inflater.inflate(R.layout.filtergroup_cell, null);
		}

		// Don't pass null to TextView
		String name = "";
		if (!TextUtils.isEmpty(group.name)) {
			name = group.name.toUpperCase();
		}

		TextView textView = (TextView) v.findViewById(R.id.title);
		textView.setText(name);

		// set indicator
		String textIndicator = "+";
		// The indicator reads "+" when collapsed and "-" when expanded.
		if (isExpanded) {
			textIndicator = "-";
		}
		TextView textIndicatorView = (TextView) v.findViewById(R.id.expanded_textindicator);
		textIndicatorView.setText(textIndicator);

		// TextView -- selected filters
		TextView selectedFiltersText = (TextView) v.findViewById(R.id.selected_filters_text);

		// Selected groups show how many keys are selected and get the light blue background;
		// others hide the summary and use the separator grey.
		if (group.selected) {
			selectedFiltersText.setVisibility(View.VISIBLE);
			String selectedFilterSummary = context.getResources().getString(R.string.filterSelectedSummaryArg, group.selectedFilterKeysCount);
			selectedFiltersText.setText(selectedFilterSummary);
		} else {
			selectedFiltersText.setVisibility(View.GONE);
		}

		int selector_bg_colorId;
		if (group.selected) {
			selector_bg_colorId = R.color.blue_light;
		} else {
			selector_bg_colorId = R.color.gray_separator;
		}

		RelativeLayout mainlayout = (RelativeLayout) v.findViewById(R.id.filtergroupheader);
		mainlayout.setBackgroundResource(selector_bg_colorId);
		// Both the header and the row root get the colour, so no part of the row keeps an old
		// background when it is recycled.
		v.setBackgroundResource(selector_bg_colorId);

		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (this.filterGroups == null) {
			return null;
		}

		FilterGroup group = this.filterGroups.get(groupPosition);
		if (group == null) {
			return null;
		}

		if (group.filterKeys == null) {
			return null;
		}

		FilterKey filterKey = group.filterKeys.get(childPosition);
		// The shared query is passed so the key view can build its value text against the current
		// selection.
		return FilterKeyAdapter.createFilterKeyView(context, inflater, convertView, query, filterKey);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so taps on any key reach the list's child click handling.
		return true;
	}
}
