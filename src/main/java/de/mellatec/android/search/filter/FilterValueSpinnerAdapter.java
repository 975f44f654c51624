/*
 * Backs a spinner with the values list of one FilterKey: the count, the item lookup and both row
 * kinds read filterKey.values by position. The closed spinner shows only the name. Open rows use a
 * separate layout with the check mark hidden and the count shown. The adapter keeps a reference to
 * the FilterKey, so changes to its list are seen the next time a row is bound.
 */
package de.mellatec.android.search.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.syndication.search.model.FilterValue;

/**
 * Adapter for displaying FilterValue elements of a FilterKey in a spinner,
 * without displaying the check-mark.
 */
public class FilterValueSpinnerAdapter extends BaseAdapter {

    /**
     * getCount and both view methods read filterKey.values through this field on every call.
     */
    private FilterKey filterKey;
    private LayoutInflater layoutInflater;
    /**
     * This is overwritten by every getView and getDropDownView call, so it only holds the last
     * bound item.
     */
    FilterValue currentValue;


    /**
     * Constructor for the FilterValueSpinnerAdapter. Initializes the layoutInflator.
     * @param context The context for this adapter. In this case, this is the
     * activity.
     * @param filterKey The FilterKey containing the FilterValues that should
     * be displayed by this adapter.
     */
    public FilterValueSpinnerAdapter(Context context, FilterKey filterKey) {
        // The inflater comes from the given context and is reused for every row.
        layoutInflater =
            (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.filterKey = filterKey;
    }


    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // The count is the list size at the time of the call, so it must agree with the positions
        // passed to the view methods.
        return filterKey.values.size();
    }


    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // A position outside filterKey.values throws IndexOutOfBoundsException.
        return filterKey.values.get(position);
    }


    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable if the values list changes.
        return position;
    }


    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused, and a new one is inflated only when none is offered.
        if (convertView == null) {
            // Inflated with a null parent, so the root element's layout parameters are not applied
            // against the spinner.
            convertView =
                layoutInflater.inflate(
                    R.layout.range_selection_selected_value_spinner, null);
        }
        // Every bind overwrites currentValue, so after a drop-down pass it holds whichever row was
        // bound last, not the selected value.
        currentValue = filterKey.values.get(position);
        TextView title = (TextView)convertView.findViewById(
            R.id.title);
        title.setText(currentValue.name);
        return convertView;
    }


    /*
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getDropDownView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows are recycled the same way but use their own layout, separate from the
        // closed-spinner row.
        if (convertView == null) {
            convertView =
                layoutInflater.inflate(
                    R.layout.range_selection_dropdown_spinner, null);
        }
        currentValue = filterKey.values.get(position);
        // The drop-down row hides the check mark but shows the value's count.
        convertView.findViewById(R.id.check_mark).setVisibility(View.GONE);
        TextView title = (TextView)convertView.findViewById(
            R.id.title);
        title.setText(currentValue.name);
        TextView countTextview = (TextView) convertView.findViewById(
            R.id.count);
        // Visibility is set on every bind, so a recycled row always shows its count; a count of 7
        // is shown as "7".
        countTextview.setVisibility(View.VISIBLE);
        // Prefixing "" turns the number into text; an int passed to setText would be read as a
        // string resource id.
        countTextview.setText("" + currentValue.count);

        return convertView;
    }
}
