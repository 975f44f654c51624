package de.mellatec.android.search.filter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.search.SearchQuery;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.syndication.search.model.FilterValue;

import java.util.ArrayList;

/**
 * A DialogFragment showing a list of FilterValues. The Filter can be searched
 * by a SearchView if there are more than 10 elements.
 */
public class FilterValueFragment extends DialogFragment
    implements AdapterView.OnItemClickListener {

    /**
     * The key of the FilterKey member of Bundle that is passed
     * to and from the Fragment.
     */
    static private String filterKeyArg = "FilterValueFragment.Filter";

    /**
     * The key of the SearchQuery member of Bundle that is passed
     * to and from the Fragment.
     */
    static private String queryArg = "FilterValueFragment.Query";

    private ListView listView;
    SearchQuery query;
    FilterKey filterKey;
    FilterValueAdapter adapter;
    private SearchView filterSearchView;
    private SearchView.OnQueryTextListener queryTextListener;
    private boolean selectionChanged;
    /** The values flipped in onItemClick, once per click; Cancel flips them back. */
    private final ArrayList<FilterValue> toggledValues = new ArrayList<FilterValue>();
    FilterChangeListener listener;


    /**
     * Generates a new FilterValueFragment with the given FilterKey and SearchQuery
     * as Argument and returns it.
     * @param filterKey The FilterKey representing the filter values that will be
     * displayed in the Fragment. Its FilterValues need to be loaded already.
     * @param query The current search query for the Fragment.
     * @return A new FilterValueFragment
     */
    public static FilterValueFragment newInstance(FilterKey filterKey,
        SearchQuery query) {
        // Both arguments go into the Bundle; onCreate throws if either is missing, so create this
        // fragment only through newInstance.
        Bundle args = new Bundle();
        args.putParcelable(filterKeyArg, filterKey);
        args.putParcelable(queryArg, query);
        return FilterValueFragment.createWithArguments(args);
    }


    /**
     * Internal helper to handle the arguments to this Fragment.
     * @param args A Bundle encapsulating the arguments to this Fragment.
     * @return A new FilterValueFragment configured with the given arguments.
     */
    private static FilterValueFragment createWithArguments(Bundle args) {
        FilterValueFragment frag = new FilterValueFragment();
        frag.setArguments(args);
        return frag;
    }


    /*
     * (non-Javadoc)
     * @see android.support.v4.app.DialogFragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Key and query are both required. Failing here is better than a NullPointerException
        // later in onCreateDialog or applySelection.
        Bundle args = getArguments();
        if (args != null) {
            filterKey = args.getParcelable(filterKeyArg);
            query = args.getParcelable(queryArg);
            if (filterKey != null && query != null) {
                // The adapter must exist before onCreateDialog, which attaches it to the list and
                // to the search listener.
                adapter = new FilterValueAdapter(getActivity(), filterKey);
            } else {
                throw new IllegalStateException("missing Key or Query");
            }
        } else {
            throw new IllegalStateException("missing Arguments");
        }
    }


    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host activity does not implement FilterChangeListener, listener stays null
            // and applySelection skips the callback.
            listener = (FilterChangeListener) activity;
        } catch (ClassCastException e) {
            // ignore, the Activity does not have to implement our Interface.
        }
    }


    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
            R.style.Theme_Mellatec_Blue_AlertDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        builder.setTitle(filterKey.name);
        View v = inflater.inflate(R.layout.filtervalue_layout, null);
        builder.setView(v);
        listView = (ListView) v.findViewById(R.id.filterValueListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // This must follow the inflate, because the SearchView is looked up inside v.
        setupSearchView(v);

        // Only OK runs applySelection. Cancel flips the flags flipped in onItemClick back and
        // dismisses.
        builder.setPositiveButton(R.string.okButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                applySelection();
                FilterValueFragment.this.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancelButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                for (FilterValue value : toggledValues) {
                    value.selected = !value.selected;
                }
                FilterValueFragment.this.dismiss();
            }
        });
        return builder.create();
    }


    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        // The text listener is installed only when there are more than 10 values, so a non-null
        // queryTextListener also means filterSearchView has one to clear.
        if (queryTextListener != null) {
            filterSearchView.setOnQueryTextListener(null);
            queryTextListener = null;
        }
        super.onDestroy();
    }


    /**
     * Configures the SearchView for searching the FilterValues if the
     * FilterKey contains more than 10 FilterValues.
     * This method hides/shows the embedded SearchView, programmatically
     * hides the on-screen-keyboard and installs a QueryTextListener to trigger
     * the FilterValueAdapters filter.
     * @param view The View in which the SearchView is embedded.
     */
    public void setupSearchView(View view) {
        // setup searchView
        filterSearchView =
            (SearchView) view.findViewById(R.id.filterValuesFilterEditText);
        // Eleven or more values show the search field. Ten or fewer hide it entirely.
        if (filterKey.values.size() > 10) {
            filterSearchView.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_IMPLICIT_ONLY leaves a keyboard the user opened explicitly on screen.
            imm.hideSoftInputFromWindow(filterSearchView.getWindowToken(),
                InputMethodManager.HIDE_IMPLICIT_ONLY);
            filterSearchView.setSubmitButtonEnabled(false);
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filtering runs on every text change, which is why the submit button is
                    // disabled above.
                    adapter.getFilter().filter(newText);
                    return true;
                }


                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning true marks submit as handled, so the SearchView performs no
                    // default action.
                    return true;
                }
            };
            filterSearchView.setOnQueryTextListener(queryTextListener);
        } else {
            filterSearchView.setVisibility(View.GONE);
        }
    }


    /*
     * (non-Javadoc)
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
        long id) {
        // The parameter named adapter shadows the field; this.adapter is the FilterValueAdapter.
        FilterValue fv = (FilterValue) this.adapter.getItem(position);
        // A second click on the same value toggles it back, but selectionChanged stays true.
        fv.selected = !fv.selected;
        toggledValues.add(fv);
        selectionChanged = true;
        this.adapter.notifyDataSetChanged();
    }


    /**
     * Writes the selection status of this FilterKey's FilterValues to the
     * SearchQuery, tracks the selection and notifies the listener.
     * Note: The selection of "category" FilterKey automatically sets the
     * isCategorySet flag of the SearchQuery.
     */
    private void applySelection() {
        if (!selectionChanged) {
            return;
        }
        boolean filterSelected = false;
        StringBuffer sb = new StringBuffer();
        for (FilterValue value : filterKey.values) {
            // This is true if at least one value is selected.
            filterSelected = filterSelected || value.selected;
            if (value.selected) {
                // For selected values 12/"Red" and 15/"Blue" the label is "12-Red, 15-Blue, ",
                // including the trailing separator.
                sb.append(value.id).append("-").append(value.name).append(", ");
            }
        }

        // Only the key with id "category" also drives isCategorySet and the "cat" parameter.
        if ("category".equals(filterKey.id)) {
            query.isCategorySet = filterSelected;
            if (!filterSelected) {
                query.params.remove("cat");
            }
        }
        filterKey.selected = filterSelected;
        // With no value selected, the key's id is removed from both query.params and query.filter.
        if (!filterSelected) {
            query.params.remove(filterKey.id);
            query.filter.remove(filterKey.id);
        }
        // The analytics event is sent only for a non-empty selection.
        if (filterKey.selected) {
            AnalyticsTracker.getInstance().sendEvent(getActivity(), "Filter",
                filterKey.name, sb.toString(), null);
        }
        // The listener is notified on every changed selection, including one cleared to nothing.
        if (listener != null) {
            listener.onFilterChanged();
        }
    }
}
