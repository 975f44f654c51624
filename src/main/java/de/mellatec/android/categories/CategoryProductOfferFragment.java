/*
 * Lists product offers for one leaf category. The constructor fixes the sort keys and preference
 * key, and onAttach supplies matching labels. loadFromBundle turns the activity's extras into a
 * SearchQuery, stores it as currentQuery and searches. The share menu builds a category link from
 * currentQuery, or from the intent extras when the query has no category, and logs an analytics
 * event.
 */
package de.mellatec.android.categories;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.pro.R;
import de.mellatec.android.search.SearchResultFragment;
import de.mellatec.android.syndication.category.model.Category;
import de.mellatec.android.syndication.search.SearchQuery;
import de.mellatec.android.syndication.search.model.SearchResult;

public class CategoryProductOfferFragment extends SearchResultFragment {

  public CategoryProductOfferFragment() {
    super();
    // sortKeys and sortLabels are indexed in parallel: popularity matches clickout_relevance and
    // price ascending matches price. The labels wait for onAttach because getString needs a
    // context.
    sortPreferenceKey = "de.mellatec.android.search.currentsortoption_leafcat";
    sortKeys = new String[] { "clickout_relevance",
        "price" };
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    sortLabels = new String[] { getString(R.string.popularity), getString(R.string.price_asc) };
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.actionbar_categoryproductoffer, menu);
    MenuItem share = menu.findItem(R.id.menu_share_categoryproductoffer);
    if (share != null) {
      shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(share);
    }
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    MenuItem share = menu.findItem(R.id.menu_share_categoryproductoffer);
    if (share != null) {
      // Share is hidden while there are no results.
      share.setVisible(!isResultEmpty());
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.menu_share_categoryproductoffer:
      // A null share intent consumes the click. Otherwise the event is logged and false is
      // returned, so the click is not consumed here.
      if (createShareSearchIntent() == null) {
        return true;
      }
      String url = createShareSearchIntent().getStringExtra(Intent.EXTRA_TEXT);
      AnalyticsTracker.getInstance().sendEvent(getActivity(),
          "Teilen",
          "Kategorie teilen", url, null);
      return false;
    default:
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void loadFromBundle(Bundle bundle, boolean reload) {
    if (bundle == null) {
      return;
    }
    String category = bundle.getString("arg_category");
    String categoryName = bundle.getString("arg_category_name");
    String categoryDoctype = bundle.getString("arg_category_doctype");
    String barcodeUrlParams = bundle.getString("urlParams");

    SearchQuery query = new SearchQuery();
    // Category "0" means no category filter, so the query searches doctype "product". Any other id
    // filters by cat, and also by doctype when one is given.
    if (!"0".equals(category)) {
      query.params.put("cat", category);
      if (!TextUtils.isEmpty(categoryDoctype)) {
        query.params.put("doctype", categoryDoctype);
      }
    } else {
      query.params.put("doctype", "product");
    }
    // currentQuery is the same object that the lines below fill, so createShareSearchIntent later
    // sees its name.
    currentQuery = query;

    query.name = categoryName;
    query.shouldSave = false;
    query.isCategorySet = true;
    query.isCategoryQuery = true;
    if (!TextUtils.isEmpty(barcodeUrlParams)) {
      // Constraints parsed from a category link by CategoriesActivity are applied as additional
      // filters.
      query.setAdditionalFiltersByQueryString(barcodeUrlParams);
    }
    search(query, reload);
  }

  @Override
  public void onResultsReceived(SearchResult searchResult) {
    super.onResultsReceived(searchResult);
    Intent intent = getActivity().getIntent();
    if (intent == null) {
      return;
    }
    Bundle extras = intent.getExtras();
    if (extras == null) {
      return;
    }
    Category category = new Category();
    // Integer.parseInt throws if the extra is missing or not numeric.
    category.category_id = Integer.parseInt(extras.getString("arg_category"));
    category.description = extras.getString("arg_category_name");
  }

  @Override
  protected Intent createShareSearchIntent() {
    String cat = null;
    String catName = null;
    if (currentQuery != null && currentQuery.params != null) {
      cat = currentQuery.params.get("cat");
      catName = currentQuery.name;
    }
    // Falls back to the intent extras when the query has no cat. Example: a "0" category query
    // sets only doctype, so the link uses "0" from the extras.
    if (TextUtils.isEmpty(cat)) {
      Intent intent = getActivity() != null ? getActivity().getIntent() : null;
      Bundle extras = intent != null ? intent.getExtras() : null;
      if (getActivity() == null || intent == null || extras == null) {
        // Without an activity, intent or extras, a bare ACTION_SEND intent without link text is
        // returned.
        return new Intent(Intent.ACTION_SEND);
      }
      cat = extras.getString("arg_category");
      catName = extras.getString("arg_category_name");
    }

    return createSearchShareIntent("https://www.price-compare.example/show/kategorie/" + cat,
        R.string.shareCategorySubjectTemplate,
        R.string.shareCategoryTemplate,
        R.string.shareCategoryHtmlTemplate,
        R.string.categoryDescriptionForShare,
        R.string.categoryDescriptionHtmlForShare,
        catName,
        true,
        true);
  }

  @Override
  protected String getSourceName() {
    return "category_leaf";
  }

}
