/*
 * Shows the filters of a search query and loads them from the syndication REST service. onCreate
 * settles the query from the arguments or SearchQuery.lastSearchQuery, and onCreateView binds a
 * grid adapter and an expandable group adapter to that one query. onStart or refresh then start
 * loadFilters. The Retrofit callback hands the result to applySearchResult on the main thread,
 * which rewrites the query's filter lists, sorts them and feeds both adapters. Clicking a key
 * opens a price, range or value dialog chosen by key id and display type, while the reset menu
 * item and applyFilters report the outcome to the host Activity through FilterSelectionListener.
 */
package de.mellatec.android.search.filter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Toast;

import de.mellatec.android.BaseFragment;
import de.mellatec.android.TrackerProvider;
import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.SyndicationRestAdapter;
import de.mellatec.android.syndication.search.SearchQuery;
import de.mellatec.android.syndication.search.model.FilterGroup;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.syndication.search.model.FilterValue;
import de.mellatec.android.syndication.search.model.SearchResult;
import de.mellatec.android.util.SortHelper;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Fragment for handling the selection of Filters for the search.
 * It embeds 2 views in the same content area: a grid of {@link FilterKey}s
 * and an expandable list of {@link FilterGroup}s with their FilterKeys.
 */
public class FilterFragment extends BaseFragment implements
    AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener,
    Refreshable {

    /**
     * This is taken from the arguments in onCreate, or from SearchQuery.lastSearchQuery when they hold none.
     */
    private SearchQuery query;

    /**
     * The grid and the expandable list fill the same content area; onItemClick hides the grid and
     * shows the list, and both adapters are built over the same query object.
     */
    GridView gridView;
    FilterKeyAdapter gridAdapter;
    ExpandableListView expandableListView;
    FilterGroupAdapter expandableAdapter;
    /**
     * Set by refresh so the next completed load shows a confirmation toast; cleared in
     * onPostExecute, and while it is true onStart loads again.
     */
    private boolean showToastOnLoad;
    /**
     * Created by each loadFilters call and dismissed when the load succeeds or fails.
     */
    private ProgressDialog progressDialog;
    /**
     * Present only when the application context is a TrackerProvider; raised once per load and
     * lowered once in the callback, so the count is non-zero while a request is open.
     */
    private androidx.test.espresso.idling.CountingIdlingResource progressTracker;
    /**
     * False from the start of loadFilters until applySearchResult finishes; onStart reloads while
     * it is false.
     */
    private boolean filtersLoaded;
    /**
     * The host Activity, cast in onAttach; attachment is refused when the Activity does not
     * implement the interface, so later calls can rely on it being set.
     */
    private FilterSelectionListener listener;


    /**
     * Generates a new FilterFragment and returns it.
     * @param query The search whose filters are shown; null for the last search query.
     *
     * @return A new FilterFragment
     */
    public static FilterFragment newInstance(SearchQuery query) {
        // The Bundle is set even without a query because onCreate rejects null arguments.
        Bundle args = new Bundle();
        args.putParcelable("FilterFragment.Query", query);
        return FilterFragment.createWithArguments(args);
    }


    /**
     * Internal helper to handle the arguments to this Fragment.
     * @param args A Bundle encapsulating the arguments to this Fragment.
     * @return A new FilterFragment configured with the given arguments.
     */
    private static FilterFragment createWithArguments(Bundle args) {
        FilterFragment frag = new FilterFragment();
        frag.setArguments(args);
        return frag;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a FilterSelectionListener makes onAttach throw a new
            // ClassCastException carrying the Activity's text in its message.
            listener = (FilterSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + " must implement OnFilterSelectionFinishedListener");
        }
        // When the application context is not a TrackerProvider, progressTracker stays null and
        // every increment and decrement is skipped.
        Context appContext = getActivity().getApplicationContext();
        if (appContext instanceof TrackerProvider) {
            progressTracker = (androidx.test.espresso.idling.CountingIdlingResource) ((TrackerProvider)
                appContext).getTracker();
        }
    }


    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        // Filters are reloaded when refresh asked for it or when this screen has not prepared them yet.
        if (showToastOnLoad || !filtersLoaded) {
            loadFilters();
        }
    }


    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("missing arguments");
        }
        // Without a parcelled query the shared SearchQuery.lastSearchQuery object itself is used,
        // so changes made here also show through that static field.
        query = args.getParcelable("FilterFragment.Query");
        if (query == null) {
            if (SearchQuery.lastSearchQuery != null) {
                query = SearchQuery.lastSearchQuery;
            } else {
                throw new IllegalStateException("no query");
            }
        }
        // Written into the query's own params map, so every filter load asks for page 0.
        query.params.put("page_no", "0");
    }


    /**
     * Removes the other offers from the given filterKey. Other offers are
     * identified by the FilterValue names starting with "sonstige Angebote
     * von".
     * @param filterKey The FilterKey to remove other offers from.
     * @return The given FilterKey without any other offers, as a convenience
     * for method chaining. The returned FilterKey is also modified in-place.
     */
    public static FilterKey removeOtherOffers(FilterKey filterKey) {
        // Null input is passed straight through as null.
        if (filterKey == null) {
            return null;
        }
        // Matches are collected first and removed after the loop, since removing from values
        // inside the for-each would invalidate its iterator.
        List<FilterValue> otherFilters = new ArrayList<FilterValue>();
        boolean otherOffersFound = false;
        for (FilterValue fv : filterKey.values) {
            // A case-sensitive prefix test on the value name; a name in a different case is kept.
            if (fv.name.startsWith("sonstige Angebote von")) {
                otherFilters.add(fv);
                otherOffersFound = true;
            }
        }
        if (otherOffersFound) {
            filterKey.values.removeAll(otherFilters);
        }
        return filterKey;
    }


    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,     android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        super.createView(inflater, container, savedInstanceState,
            R.layout.filter_layout);
        // Lets the fragment add the reset item in onCreateOptionsMenu.
        setHasOptionsMenu(true);
        // Both setup methods look up their views in contentLayout, the view returned below, and
        // give their adapters this fragment's query.
        setupGridView();
        setupLists();
        return contentLayout;
    }

    
    private void setupGridView() {
        gridView = (GridView) contentLayout.findViewById(R.id.filterGridView);
        gridAdapter = new FilterKeyAdapter(getActivity(), query);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }

    private void setupLists() {
        setupExpandableList();
    }

    @SuppressWarnings("deprecation")
    private void setupExpandableList() {
        expandableListView = (ExpandableListView)
            contentLayout.findViewById(R.id.filterExpandableListView);
        expandableAdapter = new FilterGroupAdapter(getActivity(), query);
        expandableListView.setAdapter(expandableAdapter);
        expandableListView.setOnChildClickListener(this);
        // A null indicator removes the default expand arrow next to each group.
        expandableListView.setGroupIndicator(null);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.actionbar_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Every menu selection first publishes this fragment's query as
        // SearchQuery.lastSearchQuery, which the check below and resetFilters read.
        SearchQuery.lastSearchQuery = query;
        switch (id) {
            case R.id.menu_filter_reset:
                // The reset event is tracked as soon as the item is picked, even if the user then
                // cancels the dialog.
                AnalyticsTracker.getInstance().sendEvent(
                    getActivity(),
                    "Filterkombinationen",
                    "Zur\u00fccksetzen", null, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                    R.style.Theme_Mellatec_Blue_AlertDialog);
                builder.setMessage(R.string.dialog_filter_reset_question)
                    .setPositiveButton(R.string.dialog_filter_reset_positive,
                    new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                int which) {
                                resetFilters();
                            }
                        })
                    .setNegativeButton(R.string.cancelButton,
                        new DialogInterface.OnClickListener() {
                            // Cancel does nothing beyond the dialog's own dismissal, so the
                            // filters stay as they are.
                            @Override
                            public void onClick(DialogInterface dialog,
                                int which) {
                            }
                        });
                // Confirmation is asked only when some key is selected; with nothing selected the
                // reset runs at once, and either way the listener hears false.
                if (SearchQuery.lastSearchQuery.hasSelectedKeys()) {
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    resetFilters();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Tracks the selected filter combination and notifies the listener that
     * the filter selection is finished.
     */
    protected void applyFilters() {
        // Publishing the query first means hasSelectedKeys and getSelectedKeys read this
        // fragment's selection.
        SearchQuery.lastSearchQuery = query;
        if (SearchQuery.lastSearchQuery.hasSelectedKeys()) {
            StringBuffer sb = new StringBuffer();
            for (FilterKey filterKey : SearchQuery.lastSearchQuery
                .getSelectedKeys()) {
                // Names are joined with a trailing separator, e.g. keys A and B give "A, B, ".
                sb.append(filterKey.name).append(", ");
            }
            AnalyticsTracker.getInstance().sendEvent(getActivity(),
                "Filterkombinationen", sb.toString(), null, null);
        }
        // The listener hears true even when no key is selected and no event was sent.
        listener.onFilterSelectionFinished(true);
    }

    /**
     * Clears all selected filters of the last search query and notifies the
     * listener.
     */
    public void resetFilters() {
        // Works on SearchQuery.lastSearchQuery, not on query, so that field must be set first;
        // onOptionsItemSelected sets it before calling.
        SearchQuery.lastSearchQuery.clearSelectedFilters();
        listener.onFilterSelectionFinished(false);
    }


    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
        // view type -1 marks the entry that opens the grouped filter list
        if (gridAdapter.getItemViewType(position) == FilterKeyAdapter.IGNORE_ITEM_VIEW_TYPE) {
            gridView.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
            // Switching to the list also expands its first groups, up to the count expandGroups
            // allows.
            expandGroups();
        } else {
            // Relies on grid positions matching query.allFilter, the list applySearchResult hands
            // to the grid adapter after sorting.
            FilterKey filterKey = query.allFilter.get(position);
            openFilterDialog(filterKey);
        }
    }


    /*
     * (non-Javadoc)
     * @see android.widget.ExpandableListView.OnChildClickListener#onChildClick(android.widget.ExpandableListView, android.view.View, int, int, long)
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
        int groupPosition, int childPosition, long id) {
        // Relies on the expandable adapter listing groups and keys in the order of
        // query.allFilterGroups and each group's filterKeys.
        FilterKey key = query.allFilterGroups.get(groupPosition).filterKeys
            .get(childPosition);
        openFilterDialog(key);
        // Returning true marks the click as handled.
        return true;
    }


    private void openFilterDialog(FilterKey key) {

        // The id test comes first, so a key with id "Price" and display type "rangeslider" still
        // opens the price dialog; its bounds are prepared before the dialog is built.
        if (key.id.equalsIgnoreCase("price")) {
            updatePriceRange(key);
            PriceFilterFragment priceFragment = PriceFilterFragment
                .newInstance(key, query);
            priceFragment.show(getActivity().getSupportFragmentManager(),
                "priceDialog");
        } else if (key.display_type != null && (key.display_type
            .equalsIgnoreCase("rangeslider")
            || key.display_type.equalsIgnoreCase("rangedropdown"))) {
            RangeSelectionFragment rangeSelection = RangeSelectionFragment
                .newInstance(key, query);
            rangeSelection.show(getActivity().getSupportFragmentManager(),
                "RangeDialog");
        } else {
            FilterValueFragment vFragment = FilterValueFragment.newInstance(key,
                query);
            vFragment.show(getActivity().getSupportFragmentManager(),
                "filterValuesFragment");

        }
    }


    private void applySearchResult(SearchResult result) {
        // The new result replaces the query's key and group lists wholesale, and the category
        // filter is fetched only after this swap.
        query.searchResult = result;
        query.allFilter = result.filters;
        query.allFilterGroups = result.filterGroups;

        FilterKey categoryFilter = query.getCategoryFilter();
        // When the search is neither a category query nor has a category chosen, the query resets
        // its key list and the groups are emptied, so the expandable list shows nothing.
        if (!query.isCategoryQuery && !query.isCategorySet) {
            query.resetFiltersToBasicFilterOrSelectedFilterList();
            if (query.allFilterGroups != null) {
                query.allFilterGroups.clear();
            }
        } else {
            // cat filter exists already as query facet
            if (query.isCategoryQuery && categoryFilter != null) {
                query.allFilter.remove(categoryFilter);
                for (FilterGroup filterGroup : query.allFilterGroups) {
                    if (filterGroup.filterKeys.contains(categoryFilter)) {
                        filterGroup.filterKeys.remove(categoryFilter);
                    }
                }
            }
        }
        // In every branch above, the category filter loses its "sonstige Angebote von" values and
        // the rest are ordered by position.
        if (categoryFilter != null) {
            removeOtherOffers(categoryFilter);
            SortHelper.sortFilterValuesByPosition(categoryFilter.values);
        }
        // Group flags are recomputed from the new keys before sorting; then the grid adapter gets
        // the sorted key list and the expandable adapter the whole query.
        updateGroupSelection();
        query.removeFaultyCertificateFilter();
        SortHelper.sortFilterKeys(getActivity(), query.allFilter,
            query.isCategoryQuery || query.isCategorySet);
        SortHelper.sortFilterGroups(getActivity(), query.allFilterGroups);
        gridAdapter.setFilterKeys(query.allFilter);
        expandableAdapter.setQuery(query);
        // Set only once both adapters hold the new data.
        filtersLoaded = true;
    }


    /**
     * update the selected counts of the groups, in case there was a new search
     * result and some keys might have changed selection
     */
    private void updateGroupSelection() {
        // A group is selected if any of its keys is; e.g. a group with 3 keys of which 2 are
        // selected ends with selected true and its count raised by 2.
        for (FilterGroup filterGroup : query.allFilterGroups) {
            filterGroup.selected = false;
            for (FilterKey key : filterGroup.filterKeys) {
                if (key.selected) {
                    filterGroup.selected = true;
                    filterGroup.selectedFilterKeysCount++;
                }
            }
        }
    }


    private void updatePriceRange(FilterKey priceKey) {
        if (priceKey == null) {
            return;
        }
        // Expects at least two values whose names parse as floats, else get or parseFloat throws.
        // A larger first value is moved to the end: names "200","10" become "10","200", giving
        // minPrice 10 and maxPrice 200.
        float firstPrice = Float.parseFloat(priceKey.values.get(0).name);
        float secondPrice = Float.parseFloat(priceKey.values.get(1).name);
        if (firstPrice > secondPrice) {
            FilterValue first = priceKey.values.get(0);
            priceKey.values.remove(first);
            priceKey.values.add(first);
        }
        query.minPrice = Float.parseFloat(priceKey.values.get(0).name);
        query.maxPrice = Float.parseFloat(priceKey.values.get(1).name);

        // A selected key keeps its chosen range clamped into the bounds: with bounds 10 to 200, a
        // chosen min of 5 becomes 10 and a chosen max of 0 becomes 200; an unselected key gets the
        // full range.
        if (priceKey.selected) {
            if (query.selectedMinPrice < query.minPrice) {
                query.selectedMinPrice = query.minPrice;
            }
            if (query.selectedMaxPrice == 0
                || query.selectedMaxPrice > query.maxPrice) {
                query.selectedMaxPrice = query.maxPrice;
            }
        } else {
            query.selectedMinPrice = query.minPrice;
            query.selectedMaxPrice = query.maxPrice;
        }
        // The chosen bounds are stored as value ids in float text, e.g. "10.0" and "200.0".
        priceKey.values.get(0).id = "" + query.selectedMinPrice;
        priceKey.values.get(1).id = "" + query.selectedMaxPrice;
    }


    @Override
    public void refresh() {
        // Does nothing when detached, since loadFilters needs the Activity for the dialog and the
        // REST adapter.
        if (getActivity() == null) {
            return;
        }
        showToastOnLoad = true;
        loadFilters();
    }


    private void loadFilters() {
        // Cleared first so a restart during the request still reloads.
        filtersLoaded = false;
        // The indeterminate dialog covers the screen until the callback dismisses it; if it is
        // cancelled, the whole Activity is finished.
        progressDialog = ProgressDialog.show(getActivity(),
            getString(R.string.loadingText),
            getString(R.string.loadingTextFilters), true,
            false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
        FilterLoadCallback callback = new FilterLoadCallback();
        // The "query" parameter is removed from the query's params map before every filter search.
        if (query.params.containsKey("query")) {
            query.params.remove("query");
        }
        // Each load raises the idling count once; the callback lowers it exactly once, on success
        // or through onFailure.
        if (progressTracker != null) {
            progressTracker.increment();
        }
        // Retrofit runs the call off the main thread and delivers the callback methods on the
        // Android main thread.
        SyndicationRestAdapter.getInstance(getActivity())
            .search(query)
            .enqueue(callback);
    }


    /**
     * True only between a completed applySearchResult and the next loadFilters call.
     */
    public boolean isFiltersLoaded() {
        return filtersLoaded;
    }


    /**
     * An inner class, so it reads and writes this fragment's adapters, dialog, flags and tracker.
     */
    public class FilterLoadCallback implements Callback<SearchResult> {

        @Override
        public void onResponse(Call<SearchResult> call,
                               final Response<SearchResult> response) {
            // A response outside the 2xx range goes to onFailure with a null Throwable, which that
            // method never reads.
            if (response.isSuccessful()) {
                // Lowered before the activity check so the count stays balanced when the screen is
                // gone.
                if (progressTracker != null) {
                    progressTracker.decrement();
                }
                if (Utils.isActivityGone(getActivity())) {
                    return;
                }
                // applySearchResult runs in onPostExecute, on the main thread, as it changes the
                // lists the adapters show; the notify calls and dialog handling follow it.
                final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        SearchResult result = response.body();
                        applySearchResult(result);
                        gridAdapter.notifyDataSetChanged();
                        expandableAdapter.notifyDataSetChanged();
                        expandGroups();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // notify the user
                        if (showToastOnLoad) {
                            Toast.makeText(getActivity(),
                                R.string.filterAppliedToast, Toast.LENGTH_SHORT)
                                .show();
                        }
                        // Cleared here so onStart stops reloading and the next plain load shows no
                        // toast.
                        showToastOnLoad = false;
                    }
                };
                task.execute();
            } else {
                this.onFailure(call, null);
            }
        }

        @Override
        public void onFailure(Call<SearchResult> call, Throwable t) {
            // Lowered before the activity check, matching the single increment in loadFilters.
            if (progressTracker != null) {
                progressTracker.decrement();
            }
            // Without an attached Activity neither the toast nor the dismissal is attempted.
            if (getActivity() == null) {
                return;
            }
            Toast.makeText(getActivity(), "Fehler beim Abruf der Filter!",
                Toast.LENGTH_SHORT).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    private void expandGroups() {
        // The maxGroupsToOpen resource is capped by the group count; e.g. a limit of 3 with 2
        // groups expands group 1 then group 0, and with no groups nothing is expanded.
        int noOfGroupsToOpen = Math.min(getResources().getInteger(R.integer.maxGroupsToOpen), expandableAdapter.getGroupCount());
        if (noOfGroupsToOpen > 0) {
            for (int i = noOfGroupsToOpen - 1; 0 <= i; i--) {
                expandableListView.expandGroup(i);
            }
        }
    }
}
