/*
 * Turns a category id into a fixed search ranked only by click relevance and shows it with the
 * inherited search results screen. A load starts from a bundle holding arg_category. The bundle is
 * either given to loadFromBundle directly or built from a category history entry passed to
 * accept(). The fragment adds no menu items.
 */
package de.mellatec.android.products;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import de.mellatec.android.Consumer;
import de.mellatec.android.categories.CategoriesActivity;
import de.mellatec.android.pro.R;
import de.mellatec.android.search.SearchResultFragment;
import de.mellatec.android.syndication.search.SearchQuery;

public class TopProductsFragment extends SearchResultFragment implements
		Consumer<CategoriesActivity.HistoryEntry> {

	public static TopProductsFragment newInstance() {
		return new TopProductsFragment();
	}
	public TopProductsFragment() {
		// There is one sort option. Its label is set in onAttach because getString needs an
		// attached context.
		sortPreferenceKey = "de.mellatec.android.search.currentsortoption_topproducts";
		sortKeys = new String[] {
				"clickout_relevance"
		};
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// No additional menu items
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sortLabels = new String[] {
				getString(R.string.popularity)
		};
	}

	@Override
	public void loadFromBundle(Bundle bundle, boolean forceLoad) {
		if (bundle == null) {
			return;
		}

		// The bundle must carry arg_category. The id "0" means no category, so the search filters
		// by doctype=product instead of cat.
		String categoryId = bundle.getString("arg_category");
		final SearchQuery query = new SearchQuery();
		// For category 17 the query is named "Top-Produkte (17)" and gets cat=17.
		query.name = String.format("Top-Produkte (%s)", categoryId);
		if (!categoryId.equals("0")) {
			query.params.put("cat", categoryId);
		} else {
			query.params.put("doctype", "product");
		}
		query.params.put("filter_flags", "off");
		query.shouldSave = false;
		// forceLoad is passed through unchanged, and accept() always passes true.
		this.search(query, forceLoad);
	}

	@Override
	public void accept(CategoriesActivity.HistoryEntry historyEntry) {
		Bundle args = new Bundle();
		args.putString(
				"arg_category",
				String.valueOf(historyEntry.getCategory().category_id));
		this.loadFromBundle(args, true);
	}

	@Override
	protected String getSourceName() {
		return "top_products";
	}
}
