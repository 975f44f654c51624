/*
 * Runs a paged search against the syndication REST service and shows the hits in a grid, with
 * sort, filter and share actions in the options menu. A search starts either from the fragment
 * arguments (loadFromBundle) or from currentQuery (reload). It fills in paging, sort and offer
 * parameters and enqueues a SearchCallback. A response either builds a new adapter for page 0 or
 * appends to the existing one. An EndlessAdapter asks for more pages through loadNextPage.
 * currentPage, hasMorePages and currentQuery are shared by all these paths, and showResults
 * publishes the query as SearchQuery.lastSearchQuery for the filter and share code.
 */
package de.mellatec.android.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import de.mellatec.android.BaseFragment;
import de.mellatec.android.TrackerProvider;
import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.offers.OfferDetailsActivity;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.ProductActivity;
import de.mellatec.android.search.filter.FilterActivity;
import de.mellatec.android.syndication.SyndicationRestAdapter;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.syndication.search.SearchQuery;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.syndication.search.model.SearchHit;
import de.mellatec.android.syndication.search.model.SearchResult;
import de.mellatec.android.ui.HtmlTextView;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultFragment extends BaseFragment implements AdapterView.OnItemClickListener
{

	/**
	 * Zero-based page number sent as page_no. loadNextPage increments it, and any search with
	 * reset set returns it to 0.
	 */
	protected int	currentPage;
	/**
	 * Preference key that stores the chosen index into sortKeys.
	 */
	protected String	sortPreferenceKey = "de.mellatec.android.search.currentsortoption";
	/**
	 * Values sent as the sort parameter. They are index-aligned with sortLabels, the dialog choice
	 * and the stored index, so the order and length of both arrays must match.
	 */
	protected String	sortKeys[] =
																new String[] { "relevance", "clickout_relevance", "price" };
	protected String	sortLabels[] = null;
	private androidx.test.espresso.idling.CountingIdlingResource progressTracker;

	/**
	 * Cleared when a response brings no hits. While it is false, the endless scroller's
	 * cacheInBackground asks for no further page.
	 */
	protected boolean hasMorePages = true;

	/**
	 * Query of the most recent search. It is the source for reload, sharing, menu state and the
	 * filter screen.
	 */
	protected SearchQuery currentQuery;

	protected GridView resultsGrid;
	protected SearchResultAdapter resultsAdapter;
	/**
	 * Fallback when no sort index is stored. As a static int it is 0 (relevance) unless assigned.
	 */
	protected static int defaultSortIndex;
	protected HtmlTextView emptyMessageView;

	protected ResultListener listener;
	private boolean			isEanSearch;
    /** Used to track if we have a product number search. */
	private boolean	isPznSearch;
	/**
	 * Grid position of the last tapped hit, or -1 before any tap. onRetry uses it to highlight
	 * that cell again.
	 */
	protected int selectedPosition = -1;
	protected ShareActionProvider shareActionProvider;
	/** Paging adapter, starts loading new content if list approaches its end. */
	private com.commonsware.cwac.endless.EndlessAdapter endlessScroller;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// The hosting activity may listen for result updates.
		if (activity instanceof ResultListener) {
			listener = (ResultListener) activity;
		}

		// Labels are built here, once the fragment is attached and string resources are reachable,
		// in the same order as sortKeys.
		sortLabels = new String[] { getString(R.string.relevance),
			getString(R.string.popularity), getString(R.string.price_asc) };

		// progressTracker stays null unless the application implements TrackerProvider, and
		// search uses it, when set, on every search.
		if (getActivity().getApplicationContext() instanceof TrackerProvider) {
		    progressTracker = (androidx.test.espresso.idling.CountingIdlingResource) ((TrackerProvider) getActivity().getApplicationContext()).getTracker();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.createView(inflater, container, savedInstanceState,
				R.layout.search_result_layout);

		setHasOptionsMenu(true);

		resultsGrid = (GridView) contentLayout
				.findViewById(R.id.searchResultsList);
		resultsGrid.setCacheColorHint(Color.WHITE);
		resultsGrid.setOnItemClickListener(this);
		// No empty view is set yet, so the empty message cannot flash while the first page loads.
		// onResultsReceived attaches it only when a response has no hits.
		resultsGrid.setEmptyView(null);

		// Enable nested scrolling only on recent Android versions (>= API 5.0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			resultsGrid.setNestedScrollingEnabled( true );
		}


		emptyMessageView = (HtmlTextView) contentLayout
				.findViewById(R.id.searchEmptyMessage);
		emptyMessageView.setVisibility(View.GONE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			resultsGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		return contentLayout;
	}

	@Override
    public void onResume(){
        super.onResume();
    }
    
    /** 
     * Initialize this fragment's options menu.
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.actionbar_searchresult, menu);
        MenuItem item = menu.findItem(R.id.menu_share_search);
        if (null != item) {
            shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        }
    }

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{

		super.onPrepareOptionsMenu(menu);
		
		// The share intent is rebuilt each time the menu is prepared, so it follows the current
		// query, filters and sort.
		setShareIntent(createShareSearchIntent());

		MenuItem searchItem = menu.findItem(R.id.menu_search);
		if (searchItem != null) {
			searchItem.setVisible(!isLoading());
		}

		MenuItem filterItem = menu.findItem(R.id.menu_filter);
		if (filterItem != null) {
			// Filtering and sorting are hidden for EAN searches and while a request is running.
			filterItem.setVisible(!isLoading() && !this.isEanSearch);

			Drawable setFilterIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_filter);
			Drawable unsetFilterIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_filter_unset);
			if (this.hasSelectedFilters()) {
				filterItem.setIcon( setFilterIcon );
			} else {
				filterItem.setIcon( unsetFilterIcon );
			}
			// The icon and the checked state both reflect whether currentQuery has any selected
			// filter keys.
			filterItem.setChecked(this.hasSelectedFilters());
		}


		MenuItem sortItem = menu.findItem(R.id.menu_sort);
		if (sortItem != null) {
			sortItem.setVisible(!isLoading() && !isEanSearch);
		}

		MenuItem shareItem = menu.findItem(R.id.menu_share_search);
		if (shareItem != null) {
			shareItem.setVisible(!isLoading());
		}
	}

	protected Intent createShareSearchIntent()
	{
		// A null return is ignored by setShareIntent. The share menu handler then consumes the
		// click without sending an event.
		if (currentQuery == null || currentQuery.params == null) {
			return null;
		}

		final String searchString = this.currentQuery.queryString;
		final String link = Uri.parse("https://www.price-search.example/suche.html")
				.buildUpon()
				.appendQueryParameter("searchstring", searchString)
				.build().toString();

		// Includes sort information and keeps the category filter (withoutCategoryFilter is
		// false).
		return createSearchShareIntent(link, R.string.shareSearchResultSubjectTemplate,
				R.string.shareSearchResultTemplate,
				R.string.shareSearchResultHtmlTemplate, R.string.searchResultDescriptionForShare,
				R.string.searchResultDescriptionHtmlForShare, searchString, true, false);
	}

	/**
	 * Builds a plain ACTION_SEND intent. The subject is formatted with subjectArgument only when
	 * that argument is non-empty. The HTML extra is added on API 16 and later, and only if the
	 * formatted HTML is not empty.
	 */
	protected Intent createTextShareIntent(String text, String htmlText, int subjectStringId,
										   String subjectArgument, int textStringId, int htmlTextStringId)
	{
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		final String	subject;
		if (TextUtils.isEmpty(subjectArgument)) {
			subject = getString(subjectStringId);
		} else {
			subject = getString(subjectStringId, subjectArgument);
		}
		final String	shareText = getString(textStringId, text);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

		// Formatted text is only supported from API 16 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			final String html = getString(htmlTextStringId, htmlText);
			if (!TextUtils.isEmpty(html)) {
				shareIntent.putExtra(Intent.EXTRA_HTML_TEXT,
						Html.fromHtml(html));
			}
		}

		return shareIntent;
	}

	/**
	 * When the current result has no hits, subject and text stay null and the intent carries only
	 * empty extras. Otherwise the description, link and HTML depend on the selected filters, the
	 * query type and the current sort. For a code-scan search with listed hits, a separate
	 * per-entry intent is returned early.
	 */
	protected Intent createSearchShareIntent(String searchLink, int subjectStringId,
											 int textStringId, int htmlTextStringId, int descriptionStringId,
											 int htmlDescriptionStringId, String searchText, boolean includeSortingInfo,
											 boolean withoutCategoryFilter)
	{
		final Intent	shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		String	subject = null, htmlDescription = null, text = null, html = null;
		if (currentQuery != null && currentQuery.searchResult != null
				&& currentQuery.searchResult.hits != null
				&& currentQuery.searchResult.hits.size() > 0) {

			String	description;
			if (!TextUtils.isEmpty(searchText)) {
				description = getString(descriptionStringId, searchText);
			} else {
				description = getString(descriptionStringId);
			}

			if (!TextUtils.isEmpty(searchText)) {
				subject = getString(subjectStringId, searchText);
			} else {
				subject = getString(subjectStringId);
			}

			ArrayList<FilterKey> selectedKeys;
			// Selected filters come from SearchQuery.lastSearchQuery, not currentQuery. If there
			// is none, the list is empty and the no-filter branch runs.
			if (SearchQuery.lastSearchQuery != null) {
				selectedKeys = SearchQuery.lastSearchQuery.getSelectedKeys();
			} else {
				selectedKeys = new ArrayList<FilterKey>();
			}
			if (selectedKeys.size() > 0) {
				final String	filterDescription = Utils.buildFilterLabel(getActivity(), selectedKeys, R.string.filterDescriptionForShare, !withoutCategoryFilter);
				// A true withoutCategoryFilter means the category filter is left out of both the
				// label and the URL.
				searchLink = buildFilterUrl(searchLink, selectedKeys, !withoutCategoryFilter);

				// The filter label is appended to the plain description. The HTML description gets
				// the label and the link carrying the filter parameters.
				description += filterDescription;
				htmlDescription = getString(htmlDescriptionStringId, searchText, filterDescription, searchLink);
			} else {
			    // No filters selected.
				// TYPE_CODE_SCAN marks a search for a scanned EAN.
				if (this.currentQuery.type == SearchQuery.TYPE_CODE_SCAN) {
					String ean
							= this.currentQuery.params
							.get("gtin");
					description = getString(R.string.searchResultEANDescriptionForShare, ean);
					// Each Product and Offer hit in the adapter becomes one text entry and one
					// HTML entry with its link. Other hit types are skipped, and
					// createTextShareIntent takes over.
					if (resultsAdapter != null && resultsAdapter.getCount() > 0) {
						StringBuffer entriesText = new StringBuffer();
						StringBuffer entriesHtml = new StringBuffer();
						for (int i = 0; i < resultsAdapter.getCount(); i++) {
							final SearchHit searchHit = (SearchHit) resultsAdapter
									.getItem(i);

							if (searchHit instanceof Product) {
								final Product product = (Product) searchHit;
								entriesText.append(getString(
										R.string.searchResultEANEntryForShare,
										product.getFullName(),
										product.product_url));
								entriesHtml.append(getString(
										R.string.searchResultEANHtmlForShare,
										product.getFullName(),
										product.product_url));
							} else {
								if (searchHit instanceof Offer) {
									final Offer offer = (Offer) searchHit;
									entriesText.append(getString(
											R.string.searchResultEANEntryForShare,
											offer.getFullName(),
											offer.clickout_link));
									entriesHtml.append(getString(
											R.string.searchResultEANHtmlForShare,
											offer.getFullName(),
											offer.clickout_link));
								}
							}
						}
						return createTextShareIntent(entriesText.toString(),
								entriesHtml.toString(),
								R.string.shareSearchResultEANSubjectTemplate, ean,
								R.string.shareSearchResultEANTemplate,
								R.string.shareSearchResultEANHtmlTemplate);
					}
					// With no adapter entries the link is dropped. The sort block below is then
					// skipped, and the text is formatted with a null link.
					searchLink = null;
				} else {
					htmlDescription = getString(htmlDescriptionStringId, searchText, "", searchLink);
				}
			}

			// Sort details are added only when there is a description, sorting info is requested
			// and a link remains.
			if (!TextUtils.isEmpty(description) && includeSortingInfo && searchLink != null) {
				String sortKey = this.currentQuery.params
						.get("sort");
				String sort = getSortLabel(sortKey);

				// Produces a suffix of the form " (<formatted count and sort label>)" that is
				// appended to the description.
				String sortInfo = " "
						+ "("
						+ getString(
								R.string.searchResultsTitleCountWithSortingFormat,
								this.currentQuery.searchResult.total_hits, sort)
						+ ")";

				description += sortInfo;

				Uri.Builder builder = Uri.parse(searchLink).buildUpon();

				// Maps the sort key to the website's order value, for example price becomes
				// order=s_price. An unknown key adds no order parameter.
				if ("relevance".equals(sortKey)) {
					builder.appendQueryParameter("order", "s_relevance");
				} else if ("clickout_relevance".equals(sortKey)) {
					builder.appendQueryParameter("order", "s_clickrelevance");
				} else if ("price".equals(sortKey)) {
					builder.appendQueryParameter("order", "s_price");
				}

				searchLink = builder.build().toString();

			}

			text = getString(textStringId, description, searchLink);
			html = getString(htmlTextStringId, htmlDescription, searchLink);

		}

		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (!TextUtils.isEmpty(html)) {
				shareIntent.putExtra(Intent.EXTRA_HTML_TEXT,
						Html.fromHtml(html));
			}
		}

		return shareIntent;
	}

	/**
	 * Appends one parameter per selected key, in list order. multilist keys become
	 * p<id>=f_p<id>_<ids joined by |>, so id 12 with values 3 and 5 gives p12=f_p12_3|5. Range
	 * keys become p<id>=f_p<id>_<min>x<max>. Category (only when includeCategoryInfo is true),
	 * price and brand use fixed names. Any other key adds nothing.
	 */
	protected String buildFilterUrl(String searchLink,
			ArrayList<FilterKey> selectedKeys, boolean includeCategoryInfo) {
		Uri.Builder builder = Uri.parse(searchLink).buildUpon();

		for (int i = 0; i < selectedKeys.size(); i++) {

			final FilterKey filterKey = selectedKeys.get(i);
			if ("multilist".equals(filterKey.display_type)) {
				final String urlName = String.format("p%s", filterKey.id);
				final String urlValue = String.format("f_p%s_", filterKey.id)
						+ filterKey
								.getSelectedValueIDs("|");
				builder.appendQueryParameter(urlName, urlValue);
			} else if ("rangeslider".equals(filterKey.display_type)
					|| "rangedropdown".equals(filterKey.display_type)) {
				final String urlName = String.format("p%s", filterKey.id);
				// Locale.US keeps a dot as the decimal separator in %f whatever the device locale,
				// so the min and max stay parseable in the URL.
				final String urlValue = String.format(Locale.US,
						"f_p%s_%fx%f", filterKey.id,
						filterKey.numeric_sort_key_selected_min,
						filterKey.numeric_sort_key_selected_max);
				builder.appendQueryParameter(urlName, urlValue);
			} else {
				if (includeCategoryInfo
						&& "category"
								.equals(filterKey.id)) {
					String currentCategoryParam = "category";
					String currentCategoryParamValue = "f_"
							+ "category"
							+ "_"
							+ filterKey.getSelectedValueIDs("|");

					builder.appendQueryParameter(currentCategoryParam,
							currentCategoryParamValue);
				} else {
					if ("price"
							.equals(filterKey.id)) {
						String priceParam = "price";
						// The price range comes from currentQuery's selected min and max, cast to
						// int, not from the filter key itself.
						String priceParamValue = "f_"
								+ "price" + "_"
								+ (int) this.currentQuery.selectedMinPrice + "x"
								+ (int) this.currentQuery.selectedMaxPrice;
						builder.appendQueryParameter(priceParam,
								priceParamValue);
					} else {
						if ("brand"
								.equals(filterKey.id)) {
							String brand = "brand";
							String brandIds = "f_"
									+ "brand"
									+ "_" + filterKey.getSelectedValueIDs("|");
							builder.appendQueryParameter(brand, brandIds);
						}
					}
				}
			}
		}

		return builder.build().toString();
	}

	protected void setShareIntent(Intent shareIntent)
	{
		// A null intent leaves the previously set intent on the provider unchanged.
		if (shareActionProvider != null && shareIntent != null) {
			shareActionProvider.setShareIntent(shareIntent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		AnalyticsTracker	trackerInstance;
        switch (item.getItemId()) {
        case R.id.menu_filter :
            trackerInstance = AnalyticsTracker.getInstance();
            trackerInstance.sendEvent(getActivity(),
            		"Filter",
            		"Filterseite \u00f6ffnen",
            		"von " + getClass().getSimpleName(),
            		null);

            // Go to filter.
            Intent intent = null;
            // The request code 8697 must match the check in onActivityResult, or the filtered
            // search will not run.
            intent = FilterActivity.createIntent(getActivity(), currentQuery);
            if (intent != null) {
                startActivityForResult(intent,
                        8697);
            }
            break;
        case R.id.menu_sort :
			// Opens the sort chooser.
			showSortDialog();
            break;
		case R.id.menu_share_search:
			Intent shareIntent = createShareSearchIntent();
			if (shareIntent == null) {
				// Consuming the click here sends no analytics event when there is no query to
				// share.
				return true;
			}
			String shareText = shareIntent.getExtras().getString(Intent.EXTRA_TEXT);
			trackerInstance = AnalyticsTracker.getInstance();
			trackerInstance.sendEvent(getActivity(),
					"Teilen",
					"Suche teilen",
					shareText,
					null);
			// Let the share action provider handle the item.
			return false;
        default:
            return super.onOptionsItemSelected(item);
        }

        return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful return from the filter screen is handled. Any other request code or
		// result is ignored.
		if ((requestCode != 8697)
				|| (resultCode != Activity.RESULT_OK)) {
			return;
		}

		// Intent of filter activity arrived, so search filtered result.
		if (SearchQuery.lastSearchQuery != null) {
			currentQuery = SearchQuery.lastSearchQuery.clone();
			refreshOptionsMenu();
			// If the filter screen reports it already fetched the filtered result, that result is
			// shown as page 0 without a new request. Otherwise the cloned query is searched with
			// paging reset.
			if (data != null
					&& data.getBooleanExtra(
							"FilterActivity.useEmbeddedSearchResults",
							false)
					&& SearchQuery.lastSearchQuery.searchResult != null) {
				currentPage = 0;
				hasMorePages = true;
				showResults(SearchQuery.lastSearchQuery.searchResult);
			} else {
                // Search with current query.
				search(currentQuery, true);
			}
		}
	}

	// Refreshes the options menu.
	private void refreshOptionsMenu()
	{
		getActivity().supportInvalidateOptionsMenu();
	}

	protected boolean hasSelectedFilters()
	{
		boolean selectionFound;
        if (this.currentQuery == null) {
            selectionFound = false;
        } else {
        	selectionFound = this.currentQuery.hasSelectedKeys();
        }
        return selectionFound;
	}

	protected boolean isResultEmpty()
	{
		// Also true before the first page has built an adapter.
		return resultsAdapter == null || resultsAdapter.getCount() == 0;
	}

    /**
     * Shows the dialog for choosing the sort option.
     */
	private void showSortDialog() {
		final AlertDialog.Builder sortDialogBuilder
				= new AlertDialog.Builder(getActivity(), R.style.Theme_Mellatec_Blue_AlertDialog);
		// getSortIndex also repairs an out-of-range stored index, so the preselected item is
		// always a valid choice.
		final int selectedSortIndex = getSortIndex();
		sortDialogBuilder.setTitle(R.string.sort_actionitem)
				.setSingleChoiceItems(sortLabels, selectedSortIndex, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog, int which) {
						dialog.dismiss();
						// The index is saved before reload(true), because the new search reads the
						// sort from preferences through putSortParam.
						saveSortIndex(which);
						AnalyticsTracker.getInstance()
								.sendEvent(getActivity(),
										"Filter",
										"Sortieren nach",
										sortKeys[which],
										null);
						reload(true);
					}
				});
		sortDialogBuilder.create().show();
	}

	public void loadFromBundle(Bundle arguments, boolean resetPaging)
	{
		if (arguments == null) {
			return;
		}

		// Writing 0 back into the arguments means a later reload from the same bundle also starts
		// at the first page.
		if (resetPaging) {
			arguments.putInt("resultsPage", 0);
		}

		hasMorePages = true;

		String searchString = arguments.getString("query");
		String currentSearchMode = arguments.getString("searchmode");

		// Paging mechanism depends on it...
		currentPage = arguments.getInt("resultsPage", 0);

		// Only the exact modes ean and pzn select scanned-code queries. Any other value, or none,
		// runs a text search.
		this.isEanSearch = !TextUtils.isEmpty(currentSearchMode) && "ean".equals(currentSearchMode);

		this.isPznSearch = !TextUtils.isEmpty(currentSearchMode) && "pzn".equals(currentSearchMode);

		SearchQuery query;
		if (isEanSearch) {
			query
					= SearchQuery.getQueryWithScannedEAN(searchString);
		} else if (isPznSearch) {
			query = SearchQuery.getQueryWithScannedPZN(searchString);
		} else {
			query
					= SearchQuery.getQueryWithString(searchString);
		}

		// onResultsReceived returns early when name is empty, so an empty query string means
		// results are never reported or the empty message shown.
		query.name = searchString;
		search(query, resetPaging);
	}

	/**
	 * Does nothing for a null query. It writes page size, page number, sort and offer options into
	 * query.params, shows the loading state and enqueues the request. currentQuery is assigned
	 * only after the request is enqueued.
	 */
	public void search(SearchQuery query, boolean reset)
	{
		if (query == null) {
			return;
		}

		if (reset) {
			currentPage = 0; // reset search
			hasMorePages = true;
		}

		int pageSize = getResources().getInteger(
				R.integer.maxSearchResultsToDisplay);

		// For example, a page size of 20 with currentPage 2 sends page_size=20 and page_no=2.
		query.params.put("page_size",
				String.valueOf(pageSize));
		query.params.put("page_no",
				String.valueOf(currentPage));

		putSortParam(query);

		query.params.put("product_offers", "1");
		query.params.put(
				"product_offers_sorting",
				"total_price");
		query.params
				.put("product_offers_sorting_direction",
						"asc");
		query.params.put("product_properties",
				"0");

		showLoading();

		SearchCallback cb = new SearchCallback();
		query.params.remove("query");
		// Every increment is matched by a decrement in one of the SearchCallback branches, which
		// keeps the idling counter balanced.
		if (progressTracker != null) {
			progressTracker.increment();
		}
		SyndicationRestAdapter
				.getInstance(getActivity()).search( query )
				.enqueue(cb);
		getActivity().supportInvalidateOptionsMenu();
		currentQuery = query;
	}

	protected void putSortParam(SearchQuery query)
	{
		int sortIndex = getSortIndex();
		query.params.put("sort",
				sortKeys[sortIndex]);
	}

	/**
	 * A stored index outside sortKeys, for example 5, is reset to 0 (relevance) and written back,
	 * so later reads see a valid value.
	 */
	protected int getSortIndex()
	{
		int selectedSortIndex = Utils
				.getDefaultPreferences(getActivity()).getInt(
						sortPreferenceKey,
						defaultSortIndex);
		if ((selectedSortIndex >= sortKeys.length)
				|| (selectedSortIndex < 0)) {
			selectedSortIndex = 0;
			saveSortIndex(selectedSortIndex);
		}
		return selectedSortIndex;
	}

	protected void saveSortIndex(int which)
	{
		SharedPreferences.Editor editor = Utils.getDefaultPreferences( getActivity() ).edit();
		editor.putInt(sortPreferenceKey, which);
		// commit writes synchronously, so the value is in place before the search that follows
		// reads it.
		editor.commit();
	}

	public void onResultsReceived(SearchResult res)
	{
		// Results are ignored without a query or with an unnamed query, because the empty message
		// and the listener need the name.
		if (currentQuery == null || TextUtils.isEmpty(currentQuery.name)) {
			return;
		}
		
		if (res == null) {
			return;
		}

		String sortKey = null;
		if (currentQuery != null) {
			sortKey = currentQuery.params.get("sort");
		}
		// A missing sort key reports the label for clickout_relevance, shown as popularity.
		String sort = getSortLabel( TextUtils.isEmpty(sortKey)
				? "clickout_relevance" : sortKey );

		if (listener != null) {
			listener.onResultsUpdated(res, sort);
		}

		refreshOptionsMenu();

		String emptyMessage = String.format(
				getString(R.string.noSearchResultsEmptyView), currentQuery.name);

		// When there are no hits, the empty message becomes the grid's empty view and paging
		// stops.
		if (res.hits == null || res.hits.size() == 0) {
			emptyMessageView.setText(emptyMessage);
			resultsGrid.setEmptyView(emptyMessageView);
			hasMorePages = false;
		} else {
			setShareIntent(createShareSearchIntent());
		}

	}

	/**
	 * Returns the label at the same index as the matching key, or null for an unknown or null key.
	 */
	protected String getSortLabel(String sortKey)
	{
		for (int i = 0; i < sortKeys.length; i++) {
			if (sortKeys[i].equals(sortKey)) {
				return sortLabels[i];
			}
		}
		return null;
	}

	@Override
	public boolean canReload()
	{
		return reload(true);
	}

	/**
	 * Re-runs currentQuery if one exists, otherwise rebuilds the query from the arguments. It
	 * always reports true.
	 */
	public boolean reload(boolean reset)
	{
		if (currentQuery != null) {
			search(currentQuery, reset);
		} else {
            // Use arguments as search source.
			loadFromBundle(getArguments(), reset);
		}
		return true;
	}

	/**
	 * Called by the endless scroller. It returns false before any result, or once the adapter
	 * holds total_hits entries, for example 40 of 40, which stops further loading.
	 */
	private boolean loadNextPage()
	{
		if (currentQuery == null || currentQuery.searchResult == null) {
			return false;
		}

		if (resultsAdapter.getCount() >= currentQuery.searchResult.total_hits) {
			return false;
		}

		// Add one more page to the adapter.
		currentPage++;

		AnalyticsTracker.getInstance().sendEvent(getActivity(),
				"Suche",
				"Suchergebnisse nachladen",
				currentPage + "",
				null);

		// currentPage has already been advanced, and passing false keeps it, so search sends the
		// next page_no.
		reload(false);
		return true;
	}

	public void showResults(SearchResult res)
	{

		// The query keeps the latest page's result and filters. Publishing it as lastSearchQuery
		// makes it readable by the filter and share code.
		currentQuery.searchResult = res;
		currentQuery.allFilter = res.filters;
		currentQuery.allFilterGroups = res.filterGroups;

		SearchQuery.lastSearchQuery = currentQuery;

		// Page 0 replaces the adapter and scroller entirely. Later pages are appended to the
		// existing adapter.
		if (currentPage == 0) {
			// the first page
			resultsAdapter = new SearchResultAdapter(getActivity(),
					res.hits);

			// The overridden cacheInBackground() asks for another page only while hasMorePages is true.
			endlessScroller = new com.commonsware.cwac.endless.EndlessAdapter(
					getActivity(), resultsAdapter,R.layout.search_result_loading_cell, true) {
				@Override
				protected boolean cacheInBackground() throws Exception {

					if (hasMorePages) {
						return loadNextPage();
					}
					return false;
				}

				@Override
				protected void appendCachedData() {

				}
			};
			int threshold = getResources().getInteger(R.integer.pagingPreloadThreshold);
			endlessScroller.setPreloadThreshold(threshold);
			// With background running off, cacheInBackground only enqueues the next request. The
			// page arrives later through showResults, which calls onDataReady, so appendCachedData
			// has nothing to do.
			endlessScroller.setRunInBackground(false);

			resultsGrid.setAdapter(endlessScroller);

			onResultsReceived(res);

		} else {
			// add to the pre adapter
			if (!hasMorePages) {
				throw new RuntimeException("this shouldnt happen!");
			}

			// Per-add notifications are switched off, and a single notifyDataSetChanged after the
			// loop refreshes the grid once for the whole page.
			resultsAdapter.setNotifyOnChange(false);
			for (SearchHit hit : res.hits) {
				resultsAdapter.add(hit);
			}
			resultsAdapter.notifyDataSetChanged();
			endlessScroller.onDataReady();
			// Appending stops once every hit is loaded, for example 60 of 60 total_hits.
			if (resultsAdapter.getCount() >= res.total_hits) {
				endlessScroller.stopAppending();
			}

			onResultsReceived(res);
		}

	}

	/**
	 * Handles one search response. Both branches first decrement the idling counter, then stop if
	 * the activity is gone.
	 */
	public class SearchCallback implements Callback<SearchResult> {

		@Override
		public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
			if (response.isSuccessful()) {
				if (progressTracker != null) {
					progressTracker.decrement();
				}
				if (Utils.isActivityGone( getActivity() )) {
					return;
				}
				hideLoading();
				getActivity().supportInvalidateOptionsMenu();
				SearchResult res = response.body();

				// An empty or missing body stops the scroller and goes to onResultsReceived, which
				// shows the empty message when the body exists.
				if (res == null || res.hits == null || res.hits.size() <= 0) {
					if (endlessScroller != null)
						endlessScroller.stopAppending();
					onResultsReceived(res);
				} else {
					// Search was successful, hence show new results.
					showResults(res);
				}
			} else {
				// Search resulted in an error, hence print error message.
				onFailure(call, new Throwable(response.message()));
			}
		}

		@Override
		public void onFailure(Call<SearchResult> call, Throwable t) {
			if (progressTracker != null) {
				progressTracker.decrement();
			}
			if (Utils.isActivityGone( getActivity() )) {
				return;
			}
			hideLoading();
			getActivity().supportInvalidateOptionsMenu();
			Toast.makeText(
					getActivity(),
					"Fehler beim Abruf der Suchergebnisse!",
					Toast.LENGTH_SHORT)
					.show();
			// Results already shown are cleared, and a reload button replaces them.
			if (resultsAdapter != null && resultsAdapter.getCount() > 0) {
				resultsAdapter.clear();
			}
			showReloadButton(null);
			if (t != null) {
				t.getMessage();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Items of type product_info and product open ProductActivity, and offers open their
		// details. Other product types open nothing, but their position is still recorded.
		final SearchHit searchHit = (SearchHit) resultsAdapter.getItem(position);

		if (searchHit instanceof Product) {
			final Product product = (Product) searchHit;
			if ("product_info"
					.equals(product.type)) {
				ProductActivity.start(getActivity(),	product.product_id, getSourceName());
			} else {
				if ("product"
						.equals(product.type)) {
					ProductActivity.start(getActivity(), product.product_id, getSourceName());
				}
			}
		} else {
			if (searchHit instanceof Offer) {
				final Offer offer = (Offer) searchHit;
				OfferDetailsActivity.start(getActivity(), offer.offer_id);
			}
		}

		selectedPosition = position;
	}

	@Override
	public void onRetry()
	{
		// Nothing is highlighted until an item has been tapped.
		if (selectedPosition  == -1) {
			return;
		}
		// Adapt background of last selected cell.
		Utils.highlightAdapterItem(getActivity(),
				resultsGrid, selectedPosition);
	}

    /**
     * Provides the intent's source name.
     * @return string with source
     */
	protected String getSourceName()
	{
		return "search";
	}

	/**
	 * Implemented by the hosting activity. Each received result arrives together with the display
	 * label of its sort option.
	 */
	public interface ResultListener
	{
		public void onResultsUpdated(SearchResult searchResult, String sortKey);
	}
}
