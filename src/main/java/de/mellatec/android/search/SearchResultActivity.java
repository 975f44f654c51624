/*
 * Shows search results for a query and sends incoming intents to the right screen. On a fresh
 * start, onStart calls handleIntent, which branches on the action. Search intents and matching
 * query URIs run a search, the scan action starts camera barcode capture, and content URIs open a
 * category, a product or an EAN search. runSearch sets the toolbar title, records the query as a
 * recent suggestion and hands the bundle to the result fragment. The fragment reports back through
 * onResultsUpdated, which fills the hit-count and filter subtitles.
 */
package de.mellatec.android.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import de.mellatec.android.MellatecActivity;
import de.mellatec.android.categories.CategoriesActivity;
import de.mellatec.android.categories.CategoryProductOfferActivity;
import de.mellatec.android.categories.CategoryTreeManager;
import de.mellatec.android.pro.R;
import de.mellatec.android.products.ProductActivity;
import de.mellatec.android.syndication.category.model.Category;
import de.mellatec.android.syndication.search.SearchQuery;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.syndication.search.model.SearchResult;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SearchResultActivity extends MellatecActivity implements SearchResultFragment.ResultListener {
    /**
     * Cached result fragment; it may be null, so every use here checks it is non-null and attached
     * first.
     */
    protected SearchResultFragment fragment;
    /**
     * Kept from onCreate so onStart can tell a fresh launch (null, the intent is handled) from a
     * recreation (non-null, performRefresh runs instead).
     */
    private Bundle savedState;
    private TextView subtitle1View;
    private TextView subtitle2View;
    /**
     * Set by any activity result with RESULT_OK; the next onStart then skips intent handling once
     * and clears the flag, so returning from another screen does not rerun the search.
     */
    private boolean resultReceived;

    /**
     * Builds an ACTION_SEARCH intent to this activity with the EAN as query and searchmode "ean",
     * which showSearchMode and saveRecentSearch read to label the title and the history entry.
     */
    public static Intent newEanSearchIntent(@NonNull final Context context, @NonNull final String ean) {
        final Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setClass(context, SearchResultActivity.class);
        intent.putExtra(SearchManager.QUERY, ean);
        intent.putExtra("searchmode", "ean");
        return intent;
    }

    public static Intent createScanIntent(final Context context) {
        Intent shortcutIntent = new Intent(context, SearchResultActivity.class);
        // Must match the action checked in handleIntent, which opens barcode capture instead of
        // searching.
        shortcutIntent.setAction("de.mellatec.android.SCAN");
        // NEW_TASK and CLEAR_TOP let the shortcut launch from outside the app; on API 11 and later
        // CLEAR_TASK also empties the task, so the scan starts on a fresh stack.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return shortcutIntent;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        savedState = savedInstanceState;
        fragment = findResultFragment();

        // Replaces the app bar's layout params with full width and the app_bar_height dimension,
        // giving the expanded toolbar a fixed height for the title and subtitles.
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        CoordinatorLayout.LayoutParams appBarLayoutParams = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.app_bar_height));
        appBarLayout.setLayoutParams(appBarLayoutParams);
        
        subtitle1View = (TextView) findViewById(R.id.expanded_toolbar_subtitle1);
        // The first subtitle is made visible once here and holds the hit count; the second is
        // shown or hidden per result in onResultsUpdated.
        subtitle1View.setVisibility(View.VISIBLE);
        subtitle2View = (TextView) findViewById(R.id.expanded_toolbar_subtitle2);
    }

    /**
     * You should override this method to return another SearchResultFragment
     * (Product or OfferResultFragment)
     * 
     * @return SearchResultFragment
     */
    protected SearchResultFragment findResultFragment() {
        return (SearchResultFragment) getSupportFragmentManager().findFragmentById(R.id.searchResultFragment);
    }

    /**
     * Returns the cached fragment and repeats the lookup only while the cache is still null.
     */
    protected SearchResultFragment getResultFragment() {
        if (fragment == null) {
            fragment = findResultFragment();
        }
        return fragment;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            resultReceived = true;
        } else if (requestCode == barcodeRequestCode && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    protected void onRestarted() {
        // Retries the fragment's load only when it is attached; otherwise this does nothing.
        if (fragment != null && fragment.isAdded()) {
            fragment.onRetry();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only a plain start handles the intent or refreshes; after an OK result or a restart both
        // flags are cleared instead, so the start after that behaves normally again.
        if (!resultReceived && !restarted) {
            if (savedState == null) {
                handleIntent(getIntent());
            } else {
                performRefresh();
            }
        } else {
            resultReceived = false;
            restarted = false;
        }
    }

    @Override
    protected boolean handleIntent(final Intent intent) {
        // A null intent is rejected before the superclass sees it.
        if (intent == null) {
            return false;
        }
        super.handleIntent(intent);
        if (!TextUtils.isEmpty(intent.getAction()) && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            runSearch(intent.getExtras());
        } else if (!TextUtils.isEmpty(intent.getAction()) && "de.mellatec.android.SCAN".equals(intent.getAction())) {
            // Returns false because no search runs here; the result of the capture arrives later
            // through onActivityResult.
            collapseSearchItem();
            Utils.requestCameraScan(this, barcodeRequestCode);
            return false;
        } else if (!TextUtils.isEmpty(intent.getAction()) && Intent.ACTION_VIEW.equals(intent.getAction())) {
            final Uri dataUri = intent.getData();
            if (dataUri == null) {
                return false;
            }
            // The app scheme and both web forms share the same query parameters; searchstring wins
            // over q, so "?q=aspirin" searches "aspirin" only when searchstring is absent or
            // empty.
            if (dataUri.toString().startsWith("app://de.mellatec.android.pro/suche")
                    || dataUri.toString().startsWith("http://www.shop.example/suche")
                    || dataUri.toString().startsWith("https://www.shop.example/suche")) {

                // read the query from the uri
                String query = dataUri.getQueryParameter("searchstring");
                // fall back to q
                if (TextUtils.isEmpty(query)) {
                    query = dataUri.getQueryParameter("q");
                }

                if (TextUtils.isEmpty(query)) {
                    return false;
                }
                // The query is written into this intent so runSearch finds it under
                // SearchManager.QUERY like any ordinary search.
                intent.putExtra(SearchManager.QUERY, query);
                runSearch(intent.getExtras());
            } else if (dataUri.toString().startsWith("content://de.mellatec.android")
                    && dataUri.getPathSegments().size() == 2) {
                // Content URIs need exactly two path segments: the type first and the id or value
                // second, for example category/123.
                String type = dataUri.getPathSegments().get(0);

                if ("category".equals(type)) {
                    try {
                        // A non-numeric last segment throws NumberFormatException, which the catch
                        // below logs before returning false.
                        int categoryId = Integer.valueOf(dataUri.getLastPathSegment());
                        final String query = dataUri.getQuery();
                        String urlParams = null;
                        if (!TextUtils.isEmpty(query)) {
                            // Strips the suggestion marker with its separator, for example
                            // "src=suggest_cat&x=1" becomes "x=1". The remainder is passed on only
                            // if non-empty.
                            urlParams = query.replaceAll("src=suggest_cat&?", "");
                        }
                        final String finalUrlParams = urlParams;
                        // The category is fetched asynchronously; this method returns false at
                        // once and the callback alone chooses where to go next.
                        retrofit2.Callback<ArrayList<Category>> fetchCategoryCallback = new retrofit2.Callback<ArrayList<Category>>() {
                            @Override
                            public void onResponse(final Call<ArrayList<Category>> call,
                                    final Response<ArrayList<Category>> response) {
                                if (response.isSuccessful()) {
                                    // A response that arrives after Utils.isActivityGone reports
                                    // this activity starts no new screen.
                                    if (Utils.isActivityGone(SearchResultActivity.this)) {
                                        return;
                                    }
                                    Category category = null;
                                    final ArrayList<Category> categories = response.body();
                                    // Only the first category of the response is used; a null or
                                    // empty body ends without navigation.
                                    if (categories != null && categories.size() > 0) {
                                        category = categories.get(0);
                                    }
                                    if (category == null) {
                                        return;
                                    }
                                    // Leaf categories open the product offer list with the
                                    // remaining URL parameters; any other category forwards the
                                    // same URI to CategoriesActivity.
                                    if (category.is_leaf) {
                                        Intent intent = CategoryProductOfferActivity.createIntent(
                                                SearchResultActivity.this, category, "suggest");
                                        if (!TextUtils.isEmpty(finalUrlParams)) {
                                            intent.putExtra("urlParams", finalUrlParams);
                                        }
                                        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of
                                        // the target in the task instead of stacking another, and
                                        // finish() then removes this screen.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, dataUri, SearchResultActivity.this, CategoriesActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }

                            // A failed fetch leaves this screen as it is without navigating.
                            @Override
                            public void onFailure(final Call<ArrayList<Category>> call, final Throwable t) {

                            }
                        };
                        CategoryTreeManager.getInstance(this.getApplicationContext()).fetchCategory(categoryId,
                                fetchCategoryCallback);
                        return false;
                    } catch (NumberFormatException e) {
                        Log.w(getClass().getSimpleName(),
                                "handleIntent ACTION_VIEW: categoryId was not specified, aborting. dataUri was "
                                        + dataUri.toString());
                        return false;
                    }
                } else if ("product".equals(type)) {
                    // The second path segment is parsed as the product id; the product screen then
                    // replaces this one.
                    startActivity(ProductActivity.intentFor(this, Long.parseLong(dataUri.getPathSegments().get(1)),
                            "suggest"));
                    finish();
                } else if ("ean".equals(type)) {
                    // newEanSearchIntent is used only for its extras: the query is this intent's
                    // SearchManager.QUERY extra and the mode becomes "ean".
                    final Intent eanSearchIntent = newEanSearchIntent(this,
                            intent.getStringExtra(SearchManager.QUERY));
                    runSearch(eanSearchIntent.getExtras());
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            // unsupported action
            return false;
        }
        // True is reached only by the branches that ran a search or opened a product here; every
        // branch that leaves, defers or rejects returns false earlier.
        return true;
    }

    /**
     * A null bundle does nothing; otherwise the title and history update first, and the fragment
     * load is skipped, not deferred, when no attached fragment exists.
     */
    public void runSearch(final Bundle configuration) {
        if (configuration == null) {
            return;
        }

        showSearchMode(configuration);
        
        saveRecentSearch(configuration);

        if (fragment != null && fragment.isAdded()) {
            fragment.loadFromBundle(configuration, true);
        }
    }

    protected void showSearchMode(@Nullable final Bundle configuration) {
        if (configuration == null) {
            return;
        }
        
        // For searchmode "ean" and query "12345" the title becomes the ean label, a colon and
        // "12345" in quotes; pzn works the same way, and any other or missing mode shows just the
        // quoted query.
        final String query = configuration.getString(SearchManager.QUERY);
        final String searchMode;
        searchMode = configuration.getString("searchmode");

        final boolean isEanSearch = !TextUtils.isEmpty(searchMode) && "ean".equals(searchMode);
        final boolean isPznSearch = !TextUtils.isEmpty(searchMode) && "pzn".equals(searchMode);
        
        if (isEanSearch) {
            showQueryTitle(query, getString(R.string.ean));
        } else if (isPznSearch) {
            showQueryTitle(query, getString(R.string.pzn));
        } else {
            showQueryTitle(query, null);
        }
    }

    private void saveRecentSearch(@NonNull final Bundle configuration) {
        // Each entry stores its mode, a '#' and the query, for example "pzn#12345"; its second
        // line is searchHistoryArg filled with the mode's label, and any other mode is stored as
        // "search#...".
        final String query = configuration.getString(SearchManager.QUERY);
        final String searchMode = configuration.getString("searchmode");

        final boolean isEanSearch = !TextUtils.isEmpty(searchMode) && "ean".equals(searchMode);
        final boolean isPznSearch = !TextUtils.isEmpty(searchMode) && "pzn".equals(searchMode);
     
        // The authority names the provider that stores these entries, and the flags match a
        // provider set up for queries with two display lines.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                "de.mellatec.android.pro.suggest.LiveSearchSuggestionProvider",
                SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES | SearchRecentSuggestionsProvider.DATABASE_MODE_2LINES);
        if (isEanSearch) {
            suggestions.saveRecentQuery(String.format("%s#%s", "ean", query),
                    getString(R.string.searchHistoryArg, getString(R.string.ean)));
        } else if (isPznSearch) {
            suggestions.saveRecentQuery(String.format("%s#%s", "pzn", query),
                    getString(R.string.searchHistoryArg, getString(R.string.pzn)));
        } else {
            suggestions.saveRecentQuery(String.format("%s#%s", "search", query),
                    getString(R.string.searchHistoryArg, getString(R.string.search_hint)));
        }
    }

    /**
     * A non-empty mode label prefixes the quoted query; otherwise only the quoted query is shown.
     */
    private void showQueryTitle(@NonNull final String query, @Nullable final String searchMode) {
        if (!TextUtils.isEmpty(searchMode)) {
            setCollapsingToolbarTitle(searchMode + ": " + "\"" + query + "\"");
        } else {
            setCollapsingToolbarTitle("\"" + query + "\"");
        }
    }

    /**
     * Runs after recreation: restores the title from the launch intent's extras and calls
     * canReload on the fragment; it returns false when no attached fragment exists.
     */
    @Override
    protected boolean performRefresh() {
        if (fragment != null && fragment.isAdded()) {
            showSearchMode(getIntent().getExtras());
            fragment.canReload();
            return true;
        }
        return false;
    }

    @Override
    public void onResultsUpdated(@NonNull final SearchResult searchResult, @NonNull final String currentSortOptionTitle) {
        // The first subtitle combines total_hits with the title of the current sort option.
        String hitsLabel = getString(R.string.searchResultsTitleCountWithSortingFormat, searchResult.total_hits, currentSortOptionTitle);

        subtitle1View.setText(hitsLabel);

        // subtitle2
        final ArrayList<FilterKey> selectedFilters;
        // getResultFragment looks the fragment up lazily.
        final SearchQuery currentSearchQuery = getResultFragment().currentQuery;
        // A missing query or one without selected keys is treated as an empty filter list, which
        // hides the second subtitle.
        if (currentSearchQuery != null && currentSearchQuery.hasSelectedKeys()) {
            selectedFilters = currentSearchQuery.getSelectedKeys();
        } else {
            // no filters selected
            selectedFilters = new ArrayList<FilterKey>();
        }
        if (selectedFilters.size() > 0) {
            // The last argument tells buildFilterLabel whether this instance is the
            // CategoryProductOfferActivity subclass.
            String filterLabel = Utils.buildFilterLabel(this, selectedFilters, R.string.filter_status_args, this instanceof CategoryProductOfferActivity);
            subtitle2View.setVisibility(View.VISIBLE);
            subtitle2View.setText(filterLabel);
       } else {
            subtitle2View.setVisibility(View.GONE);
        }

        // A non-empty result_title replaces the quoted-query title set by showSearchMode; an empty
        // one keeps it.
        if (!TextUtils.isEmpty(searchResult.result_title)) {
            setCollapsingToolbarTitle(searchResult.result_title);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.search_result_activity;
    }
}
