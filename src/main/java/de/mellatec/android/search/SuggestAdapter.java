/*
 * Shows search suggestions as a list of cards, one card per suggestion group: categories, products
 * and past searches, each cut to at most three entries. A SuggestResult is turned into groups
 * once, in the constructor or in setResult, and RecyclerView then asks for a card per group.
 * Binding a card fills it with one inflated row per suggestion and gives each row a click
 * listener. On click, the suggestion stored in the row's tag is turned into a search intent: a
 * view intent with a content URI for rich suggestions, or a plain search intent for query
 * suggestions.
 */
package de.mellatec.android.search;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.mobileapi.suggest.SuggestResult;
import de.mellatec.android.pro.R;
import de.mellatec.android.suggest.model.CategorySuggest;
import de.mellatec.android.suggest.model.Filter;
import de.mellatec.android.suggest.model.ProductSuggest;
import de.mellatec.android.suggest.model.RichSuggest;
import de.mellatec.android.suggest.model.SearchSuggest;
import de.mellatec.android.suggest.model.Suggest;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;

public class SuggestAdapter extends RecyclerView.Adapter {

	/**
	 * Root of the data URI built on click, extended as baseUri/<type>/<id> plus any filter query
	 * parameters.
	 */
	private static Uri baseUri = Uri.parse("content://de.mellatec.android");
	private final Context		context;
	/**
	 * One inner list per card, in the order categories, products, searches; empty groups are left
	 * out, so a card's position does not fix its kind.
	 */
	private ArrayList<ArrayList<? extends Suggest>>	suggestGroups;
	/**
	 * Width and height both come from the same dimension, so suggestion images are requested
	 * square.
	 */
	private final int		imageWidth;
	private final int		imageHeight;
	/**
	 * Passed to the search intent builder on every row click; it is looked up from the hosting
	 * activity's component name.
	 */
	private final SearchableInfo searchableInfo;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		// The cast holds because onCreateViewHolder always returns a CardViewHolder, whatever the
		// view type.
		bindCardViewHolder((CardViewHolder) viewHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
		return createCardViewHolder(parent, viewType);
	}

	// data is passed into the constructor
	public SuggestAdapter(Context context, SuggestResult suggests) {
		// The context must be an Activity, because the searchable info lookup below casts it to
		// one and would throw otherwise.
		this.context = context;
		this.suggestGroups = buildSuggestGroups(suggests);
		this.imageWidth = context.getResources().getDimensionPixelSize(R.dimen.suggestionsImageSize);
		this.imageHeight = context.getResources().getDimensionPixelSize(R.dimen.suggestionsImageSize);

		this.searchableInfo = ((SearchManager) context.getSystemService(Context.SEARCH_SERVICE)).getSearchableInfo(
				((Activity) context).getComponentName());
	}

	/**
	 * Returns an empty list for a null result, so getItemCount is then 0.
	 */
	private ArrayList<ArrayList<? extends Suggest>> buildSuggestGroups(SuggestResult suggests) {
		ArrayList<ArrayList<? extends Suggest>> groups = new ArrayList<>();

		if (suggests == null) {
			return groups;
		}

		// add suggest item groups with max 3 items
		int maxItemsPerGroup = 3;
		// Filtered categories take the first slots and plain categories fill only what is left:
		// with 2 filtered and 5 plain entries the card holds 2 + min(5, 1) = 3 rows, and with 4
		// filtered ones it holds 3 filtered rows and no plain ones.
		ArrayList<Suggest> categorySuggestList = new ArrayList<>();
		int subCategoryItemsCount = 0;
		if (suggests.categories_filtered != null) {
			subCategoryItemsCount = Math.min(maxItemsPerGroup, suggests.categories_filtered.size());
			for (int i = 0; i < subCategoryItemsCount; i++) {
				categorySuggestList.add(suggests.categories_filtered.get(i));
			}
		}
		if (suggests.categories != null) {
			int remainingItemCount = maxItemsPerGroup - subCategoryItemsCount;
			final int lenCategories = Math.min(suggests.categories.size(), remainingItemCount);
			for (int i = 0; i < lenCategories; i++) {
				categorySuggestList.add(suggests.categories.get(i));
			}
		}
		// A group is added only when it has rows, so bindCardViewHolder can rely on every group
		// having a first element.
		if (categorySuggestList.size() > 0) {
			groups.add(categorySuggestList);
		}

		// Products and searches are each cut to the first three entries on their own, with no
		// sharing of slots between them.
		if (suggests.products != null) {
			int maxCount = Math.min(maxItemsPerGroup, suggests.products.size());
			ArrayList<Suggest> productSuggests = new ArrayList<>();
			for (int i = 0; i < maxCount; i++) {
				productSuggests.add(suggests.products.get(i));
			}
			if (productSuggests.size() > 0) {
				groups.add(productSuggests);
			}
		}

		if (suggests.searches != null) {
			int maxCount = Math.min(maxItemsPerGroup, suggests.searches.size());
			ArrayList<Suggest> searchesSuggests = new ArrayList<>();
			for (int i = 0; i < maxCount; i++) {
				searchesSuggests.add(suggests.searches.get(i));
			}
			if (searchesSuggests.size() > 0) {
				groups.add(searchesSuggests);
			}
		}

		return groups;
	}

	// inflates the card view from XML
	public CardViewHolder createCardViewHolder(ViewGroup viewGroup, int viewtype) {
		LayoutInflater layoutInfalter = LayoutInflater.from(viewGroup.getContext());
		View groupView = layoutInfalter.inflate(R.layout.search_suggest_cardview, viewGroup, false);
		return new CardViewHolder(groupView);
	}

	// binds the data (from array list) to the suggest item (row/cell) for cardview
	public void bindCardViewHolder(CardViewHolder cardViewHolder, int position) {
		// Returns early on a null holder or an empty group, leaving the card as it was.
		if (cardViewHolder == null) {
			return;
		}

		ArrayList<? extends Suggest> suggestList = getGroup(position);
		Suggest suggest = suggestList.size() > 0 ? suggestList.get(0) : null;
		if (suggest == null) {
			return;
		}

		// Cards are recycled, so rows from the group bound earlier must be removed before this
		// group's rows are added.
		if (cardViewHolder.container.getChildCount() > 0) {
			cardViewHolder.container.removeAllViews();
		}

		// The row layout is picked from the first suggestion only, so every row in a card uses the
		// same layout; an unmatched type leaves the id at 0.
		int suggestItemLayoutId = 0;

		if (suggest instanceof CategorySuggest) {
			suggestItemLayoutId = R.layout.search_suggest_item_category;
		} else if (suggest instanceof ProductSuggest) {
			suggestItemLayoutId = R.layout.search_suggest_item_product;
		} else if (suggest instanceof SearchSuggest) {
			suggestItemLayoutId = R.layout.search_suggest_item_query;
		}

		int suggestCount = suggestList.size();
		for (int i = 0; i < suggestCount; i++) {
			suggest = suggestList.get(i);
			// If a row holder cannot be created the method stops here, keeping any rows already
			// added.
			SuggestViewHolder viewHolder = SuggestViewHelper.createViewHolder(cardViewHolder.container, suggestItemLayoutId);
			if(viewHolder == null)
				return;

			// The heading is set once per card, from the first row's holder type; it is pluralised
			// by the group size, and product cards hide it.
			if (i == 0) {
				if (viewHolder instanceof SearchSuggestViewHolder) {
					cardViewHolder.categoryTitle.setVisibility(View.VISIBLE);
					cardViewHolder.categoryTitle.setText(context.getResources().getQuantityString(R.plurals.search_query, suggestCount));
				} else if(viewHolder instanceof CategorySuggestViewHolder) {
					cardViewHolder.categoryTitle.setVisibility(View.VISIBLE);
					cardViewHolder.categoryTitle.setText(context.getResources().getQuantityString(R.plurals.category, suggestCount));
				} else {
					cardViewHolder.categoryTitle.setVisibility(View.GONE);
				}
			}

			String imageUrl = Utils.getSuggestImageUrl(suggest, imageWidth);
			String priceString = null;
			if (suggest instanceof ProductSuggest) {
				ProductSuggest item = (ProductSuggest) suggest;
				// The price is formatted first and only then wrapped in the starting-at text, so
				// an empty min_price gives no price line at all.
				if (!TextUtils.isEmpty(item.min_price)) {
					priceString = Utils.formatPriceString(context, item.min_price);
				}
				if (!TextUtils.isEmpty(priceString)) {
					priceString = context.getString(R.string.priceStartingAt, priceString);
				}
			}

			// store the entire suggest data inside the view
			viewHolder.itemView.setTag(suggest);
			// The listener reads the suggestion back from the clicked view's tag rather than from
			// the loop variable, so each row acts on its own suggestion.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Suggest suggest = (Suggest) view.getTag();

					String query = Utils.stripHtml(suggest.name);
					Uri dataUri;
					String action;
					// For rich suggestions the query becomes the id, not the display name.
					if (suggest instanceof RichSuggest) {
						action = Intent.ACTION_VIEW;
						RichSuggest richsuggest = (RichSuggest) suggest;
						query = richsuggest.id;
						Uri.Builder uriBuilder = SuggestAdapter.baseUri.buildUpon().appendPath(richsuggest.getType()).appendPath(richsuggest.id);
						if (richsuggest instanceof CategorySuggest) {
							CategorySuggest cs = (CategorySuggest) richsuggest;
							// Each filter becomes one query parameter named by its id: values
							// ["a", "b"] give "a,b", and a two-element range [10, 50] gives
							// "10..50". A filter with neither still adds its parameter with an
							// empty value.
							if (cs.filters != null && cs.filters.size() > 0) {
								for (Filter filter : cs.filters) {
									StringBuilder value = new StringBuilder();
									if (filter.values != null && filter.values.size() > 0) {
										for (String key : filter.values) {
											if (value.length() > 0) {
												value.append(",");
											}
											value.append(key);
										}
									} else if (filter.range != null && filter.range.size() == 2) {
										value.append(String.format("%s..%s", filter.range.get(0), filter.range.get(1)));
									}
									uriBuilder.appendQueryParameter(filter.id, value.toString());
								}
							}
						}
						dataUri = uriBuilder.build();
					} else {
						// SearchSuggest
						action = Intent.ACTION_SEARCH;
						dataUri = null;
					}

					// create an intent and pass it the matching search keywords
					Intent searchIntent = SearchSuggestFragment.buildSearchIntent(searchableInfo, action, dataUri, null, query, KeyEvent.KEYCODE_UNKNOWN, null);
					// The activity is started only when the builder returns an intent; the
					// analytics event follows startActivity, so it is sent only when the launch
					// did not throw.
					if (searchIntent != null) {
						try {
							context.startActivity(searchIntent);
							AnalyticsTracker.getInstance().sendEvent(context, "Suche", "Suchvorschlag " + suggest.getType(), Utils.stripHtml(suggest.name), null);
						} catch (RuntimeException ex) {
							// Log failure to start activity for suggest item click
							Log.e(this.getClass().getSimpleName(), "Failed to launch activity: " + searchIntent, ex);
						}
					}
				}
			});

			// Query rows get a fixed search icon; the image URL is still passed to bindSuggestion
			// below.
			if (viewHolder instanceof  SearchSuggestViewHolder) {
				viewHolder.imageView.setImageResource(R.drawable.ic_action_search);
			}

			SuggestViewHelper.bindSuggestion(context, viewHolder, imageUrl, imageWidth, imageHeight, Utils.stripHtml(suggest.name), priceString);

			// The last row of a card hides its separator, so no line is drawn below the final
			// entry.
			if (i==(suggestCount-1)) {
				viewHolder.itemView.findViewById(R.id.suggest_separator).setVisibility(View.GONE);
			}

			cardViewHolder.container.addView(viewHolder.itemView);
		}
	}

	/**
	 * Rebuilds every group from the new result and redraws all cards; a null result empties the
	 * list.
	 */
	public void setResult(SuggestResult suggests) {
		this.suggestGroups = buildSuggestGroups(suggests);
		this.notifyDataSetChanged();
	}

	/**
	 * Returns null for a position past the end, not an exception.
	 */
	public ArrayList<? extends Suggest> getGroup(int position) {
		if (this.suggestGroups == null) {
			return null;
		}
		if (position >= this.suggestGroups.size()) {
			return null;
		}
		return this.suggestGroups.get(position);
	}

	@Override
	public int getItemCount() {
		if (this.suggestGroups == null) {
			return 0;
		}
		return this.suggestGroups.size();
	}

	/**
	 * One card: a heading text and a vertical container that bindCardViewHolder fills with
	 * suggestion rows.
	 */
	public static class CardViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout	container;
		public TextView		categoryTitle;

		public CardViewHolder(View itemView) {
			super(itemView);
			this.container = (LinearLayout) itemView.findViewById(R.id.search_suggest_cardview_container);
			this.categoryTitle = (TextView) itemView.findViewById(R.id.suggest_category);
		}
	}
}
