/*
 * Shows the product-offer results for a single category. createIntent and fillIntent build a VIEW
 * intent carrying the category id as a string, its name, doctype and viewRef. handleIntent routes
 * VIEW intents to runSearch and passes every other action to the superclass. runSearch records a
 * recent-search suggestion, sets the toolbar title and hands the extras bundle to the result
 * fragment's loadFromBundle.
 */
package de.mellatec.android.categories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;

import de.mellatec.android.pro.R;
import de.mellatec.android.search.SearchResultActivity;
import de.mellatec.android.search.SearchResultFragment;
import de.mellatec.android.syndication.category.model.Category;

public class CategoryProductOfferActivity extends SearchResultActivity {

  /**
   * Reads the id, description and type from the category, so category must not be null.
   */
  public static Intent createIntent(
      Context context,
      Category category,
      String viewRef) {
    return createIntent(
        context,
        category.category_id,
        category.description,
        category.type,
        viewRef);
  }

  public static Intent createIntent(
      Context context,
      int catId,
      String catName,
      String catDoctype,
      String viewRef) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    fillIntent(context, intent, catId, catName, catDoctype, viewRef);
    return intent;
  }

  public static void fillIntent(Context context, Intent intent, int catId, String catName,
      String catDoctype, String viewRef) {
    // ACTION_VIEW routes the intent to runSearch in handleIntent; any other action goes to the
    // superclass handling.
    intent.setAction(Intent.ACTION_VIEW);
    intent.setClass(context, CategoryProductOfferActivity.class);
    // The id is stored as a string; the fragment compares it with "0" and parses it back with
    // Integer.parseInt.
    intent.putExtra("arg_category", String.valueOf(catId));
    intent.putExtra("arg_category_name", catName);
    intent.putExtra("arg_category_doctype", catDoctype);
    intent.putExtra("viewRef", viewRef);
  }

  @Override
  protected SearchResultFragment findResultFragment() {
    // The cast requires the layout's fragment to be a CategoryProductOfferFragment.
    return (CategoryProductOfferFragment) getSupportFragmentManager()
        .findFragmentById(R.id.leafCategoryFragment);
  }

  @Override
  protected boolean handleIntent(Intent intent) {
    if (intent == null) {
      return false;
    }
    if (TextUtils.isEmpty(intent.getAction())
        || !Intent.ACTION_VIEW.equals(intent.getAction())) {
      return super.handleIntent(intent);
    }
    runSearch(intent.getExtras());
    return true;
  }

  @Override
  public void runSearch(Bundle bundle) {
    if (bundle == null) {
      return;
    }

    String category = bundle.getString("arg_category");
    String categoryName = bundle.getString("arg_category_name");
    // Add to recent search
    SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
        "de.mellatec.android.pro.suggest.LiveSearchSuggestionProvider", 3);
    // Records the category with its leaf flag fixed to true, using the same '#'-separated shape as
    // CategoriesActivity but the ean label resource.
    String query = String.format("%s#%s#%s#%b", "category",
        categoryName, category, true);
    suggestions.saveRecentQuery(query,
        getString(R.string.searchHistoryArg, getString(R.string.ean)));
    
    setCollapsingToolbarTitle( categoryName );

    // fragment is the superclass field; the search loads only when the fragment is attached.
    if (fragment != null && fragment.isAdded()) {
      fragment.loadFromBundle(bundle, true);
    }
  }

  @Override
  protected void showSearchMode(Bundle bundle) {
    setCollapsingToolbarTitle( bundle.getString("arg_category_name") );
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.leaf_category_activity;
  }

}
