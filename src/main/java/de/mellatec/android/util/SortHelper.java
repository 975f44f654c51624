/*
 * Orders categories, filter groups, filter keys, filter values and reviews with Collections.sort
 * and small comparators. sortFilterKeys and sortFilterGroups are the entry points. Each first pins
 * some keys or groups to the top by overwriting their relevance, then sorts the outer list. Last,
 * it sorts each key's values by a rule chosen from its display_sorting. Sorting happens in place
 * on the lists passed in; the exception is sortCategories with flat set, which sorts and returns a
 * new list of leaves.
 */
package de.mellatec.android.util;

import android.content.Context;

import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.category.model.Category;
import de.mellatec.android.syndication.product.model.ProductUserReview;
import de.mellatec.android.syndication.product.model.Review;
import de.mellatec.android.syndication.search.model.FilterGroup;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.syndication.search.model.FilterValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortHelper {

	/**
	 * Orders by relevance, highest first: relevances 3 and 7 give 7 - 3 = 4, so 7 comes first.
	 * With flat set only the new leaf list is sorted, and the caller's list keeps its order.
	 */
	public static ArrayList<Category> sortCategories(ArrayList<Category> categories, boolean flat) {
		Comparator<Category> comparator = new Comparator<Category>() {
			@Override
			public int compare(Category lhs, Category rhs) {
				return compareByRelevance(lhs, rhs);
			}

			public int compareByRelevance(Category lhs, Category rhs) {
				return rhs.relevance - lhs.relevance;
			}
		};

		if (flat) {
			categories = flattenLeafCategories(categories);
		}
		Collections.sort(categories, comparator);
		return categories;
	}

	/**
	 * Walks the tree depth-first and returns the leaves in tree order. A non-leaf contributes only
	 * its descendants' leaves, so a branch without leaves adds nothing; each non-leaf needs
	 * non-null children.
	 */
	public static ArrayList<Category> flattenLeafCategories(ArrayList<Category> categories) {
		ArrayList<Category> leafCategories = new ArrayList<>();

		for (Category category : categories) {
			if (category.is_leaf) {
				leafCategories.add(category);
			} else {
				leafCategories.addAll(flattenLeafCategories(category.children));
			}
		}

		return leafCategories;
	}

	/**
	 * Selected keys come before unselected ones, and each part is sorted by relevance or by name;
	 * after that, the values of every key are sorted.
	 */
	public static ArrayList<FilterKey> sortFilterKeys(Context context, ArrayList<FilterKey> keys, boolean sortByRelevance) {
		ArrayList<FilterKey> selectedFilterKeys = new ArrayList<>();
		ArrayList<FilterKey> unselectedFilterKeys = new ArrayList<>();

		for (FilterKey key : keys) {
			if ("brand".equals(key.id)) {
				// Brand and price get the largest float relevance, so relevance sorting puts them
				// first within their part. Between the two, signum of MAX_VALUE minus MAX_VALUE is
				// 0, and the stable sort keeps their original order.
				key.relevance = Float.MAX_VALUE;
			} else if ("price".equals(key.id)) {
				key.relevance = Float.MAX_VALUE;
			}

			if (key.selected) {
				selectedFilterKeys.add(key);
			} else {
				unselectedFilterKeys.add(key);
			}
		}
		// remove them from the source-list
		keys.removeAll(selectedFilterKeys);
		// Emptying the list and re-adding both sorted parts reorders the caller's own list object,
		// which is also what gets returned.
		keys.removeAll(unselectedFilterKeys);

		// re-add in new order
		if (sortByRelevance) {
			sortFilterKeysByRelevance(selectedFilterKeys);
			sortFilterKeysByRelevance(unselectedFilterKeys);
		} else {
			sortFilterKeysByName(selectedFilterKeys);
			sortFilterKeysByName(unselectedFilterKeys);
		}
		keys.addAll(selectedFilterKeys);
		keys.addAll(unselectedFilterKeys);

		// sort the child values
		for (FilterKey key : keys) {
			// The first branch needs sortByRelevance and a display_group: such name_asc keys sort
			// values by relevance instead of by name. numeric_asc sorts by numeric_sort_key
			// ascending. Any other or null display_sorting puts selected values first, then those
			// with higher counts.
			if (sortByRelevance && null != key.display_group && null != key.display_sorting && key.display_sorting.equalsIgnoreCase("name_asc")) {
				sortFilterValuesByRelevance(key.values);
			} else if (null != key.display_sorting && key.display_sorting.equalsIgnoreCase("numeric_asc")) {
				sortFilterValuesByNumericKey(key.values);
			} else if (null != key.display_sorting && key.display_sorting.equalsIgnoreCase("name_asc")) {
				sortFilterValuesByName(key.values);
			} else {
				sortFilterValuesBySelectedAndCount(key.values);
			}
		}

		return keys;
	}

	/**
	 * A null context, or a null or empty list, is returned untouched.
	 */
	public static ArrayList<FilterGroup> sortFilterGroups(Context context, ArrayList<FilterGroup> sourceGroups) {
		if (context == null) {
			return sourceGroups;
		}
		// filter groups
		if (sourceGroups == null || sourceGroups.size() == 0) {
			return sourceGroups;
		}

		String commonFilterGroupString = context.getString(R.string.filtergroup_common_displayname);
		String shopFilterGroupString = context.getString(R.string.filtergroup_shop_displayname);
		for (FilterGroup filterGroup : sourceGroups) {
			if (commonFilterGroupString.equals(filterGroup.name)) {
				// The common group is pinned first and the shop group second through relevances
				// 100000 and 99999, matched against localized display names. Other groups follow
				// only if their relevance is lower.
				filterGroup.relevance = 100000f;
			} else if (shopFilterGroupString.equals(filterGroup.name)) {
				filterGroup.relevance = 99999f;
			}
		}

		sortFilterGroupsByRelevance(sourceGroups);

		// sort values
		for (FilterGroup group : sourceGroups) {
			// group.filterKeys must be non-null for every group.
			for (FilterKey key : group.filterKeys) {
				// Same value rule as in sortFilterKeys, but without a relevance flag: any name_asc
				// key with a display_group sorts its values by relevance.
				if (null != key.display_group && null != key.display_sorting && key.display_sorting.equalsIgnoreCase("name_asc")) {
					sortFilterValuesByRelevance(key.values);
				} else if (null != key.display_sorting && key.display_sorting.equalsIgnoreCase("numeric_asc")) {
					sortFilterValuesByNumericKey(key.values);
				} else if (null != key.display_sorting && key.display_sorting.equalsIgnoreCase("name_asc")) {
					sortFilterValuesByName(key.values);
				} else {
					sortFilterValuesBySelectedAndCount(key.values);
				}
			}

		}

		return sourceGroups;
	}


	// FILTER KEY COMPARISON
	public static void sortFilterKeysByName(ArrayList<FilterKey> sortable) {
		Collections.sort(sortable, new Comparator<FilterKey>() {
			@Override
			public int compare(FilterKey lhs, FilterKey rhs) {
				return compareByName(lhs, rhs);
			}

			public int compareByName(FilterKey lhs, FilterKey rhs) {
				// A null key or name makes the pair compare equal. Otherwise the order is
				// case-sensitive, so "Zeta" sorts before "alpha".
				if (lhs == null || rhs == null || lhs.name == null || rhs.name == null) {
					return 0;
				}

				return lhs.name.compareTo(rhs.name);
			}
		});
	}

	public static void sortFilterKeysByTopValue(ArrayList<FilterKey> sortable) {
		Collections.sort(sortable, new Comparator<FilterKey>() {
			@Override
			public int compare(FilterKey lhs, FilterKey rhs) {
				return compareByTopValue(lhs, rhs);
			}

			// Each comparison also sorts both keys' values by relevance, then compares their top
			// relevances, highest first.
			public int compareByTopValue(FilterKey lhs, FilterKey rhs) {
				if (lhs == null || lhs.values == null || rhs == null || rhs.values == null) {
					return 0;
				}
				int lCounter = 0;
				int rCounter = 0;
				float lTopRelevance = 0;
				float rTopRelevance = 0;

				if (lhs.values.size() > 0) {
					// sort values by relevance and take the first one
					sortValuesByRelevance(lhs.values);
					lTopRelevance = lhs.values.get(0).relevance;
					++lCounter;
				}
				if (rhs.values.size() > 0) {
					sortValuesByRelevance(rhs.values);
					rTopRelevance = rhs.values.get(0).relevance;
					++rCounter;
				}

				// Only when both value lists are empty does it fall back to case-insensitive name
				// order; otherwise an empty list counts as top relevance 0.
				if (lCounter == 0 && rCounter == 0) {
					// none of them has values, sort by name
					return lhs.name.compareToIgnoreCase(rhs.name);
				} else {
					// signum turns the float difference into -1, 0 or 1, which a plain int cast
					// would not do for small gaps. Tops 0.4 and 0.9 give signum(0.5) = 1, so lhs
					// goes after rhs.
					return (int) Math.signum(rTopRelevance - lTopRelevance);
				}

			}
		});
	}


	// FILTER VALUE COMPARISON

	public static void sortFilterValuesByName(ArrayList<FilterValue> sortable) {
		Collections.sort(sortable, new Comparator<FilterValue>() {
			@Override
			public int compare(FilterValue lhs, FilterValue rhs) {
				return compareByName(lhs, rhs);
			}

			public int compareByName(FilterValue lhs, FilterValue rhs) {
				// Case-insensitive; names must be non-null.
				return lhs.name.compareToIgnoreCase(rhs.name);
			}
		});
	}

	public static void sortFilterValuesByNumericKey(ArrayList<FilterValue> sortable) {
		Collections.sort(sortable, new Comparator<FilterValue>() {
			@Override
			public int compare(FilterValue lhs, FilterValue rhs) {
				return compareByNumericKey(lhs, rhs);
			}

			public int compareByNumericKey(FilterValue lhs, FilterValue rhs) {
				// Ascending by numeric_sort_key: keys 10 and 2 give signum(8) = 1, so the value
				// with 2 comes first.
				return (int) Math.signum(lhs.numeric_sort_key - rhs.numeric_sort_key);
			}
		});
	}

	public static void sortFilterValuesByPosition(ArrayList<FilterValue> sortable) {
		Collections.sort(sortable, new Comparator<FilterValue>() {
			@Override
			public int compare(FilterValue lhs, FilterValue rhs) {
				return compareByPosition(lhs, rhs);
			}

			public int compareByPosition(FilterValue lhs, FilterValue rhs) {
				// Ascending by position.
				return lhs.position - rhs.position;
			}
		});
	}

	public static void sortFilterGroupsByRelevance(ArrayList<FilterGroup> sortable) {
		Collections.sort(sortable, new Comparator<FilterGroup>() {
			@Override
			public int compare(FilterGroup lhs, FilterGroup rhs) {
				return compareByRelevance(lhs, rhs);
			}

			public int compareByRelevance(FilterGroup lhs, FilterGroup rhs) {
				// Highest relevance first.
				return (int) Math.signum(rhs.relevance - lhs.relevance);
			}
		});
	}

	public static void sortFilterKeysByRelevance(ArrayList<FilterKey> sortable) {
		Collections.sort(sortable, new Comparator<FilterKey>() {
			@Override
			public int compare(FilterKey lhs, FilterKey rhs) {
				return compareByRelevance(lhs, rhs);
			}

			public int compareByRelevance(FilterKey lhs, FilterKey rhs) {
				return (int) Math.signum(rhs.relevance - lhs.relevance);
			}
		});
	}

	public static void sortFilterValuesByRelevance(ArrayList<FilterValue> sortable) {
		Collections.sort(sortable, new Comparator<FilterValue>() {
			@Override
			public int compare(FilterValue lhs, FilterValue rhs) {
				return compareByRelevance(lhs, rhs);
			}

			public int compareByRelevance(FilterValue lhs, FilterValue rhs) {
				return (int) Math.signum(rhs.relevance - lhs.relevance);
			}
		});
	}

	public static void sortFilterValuesBySelectedAndCount(ArrayList<FilterValue> sortable) {
		Collections.sort(sortable, new Comparator<FilterValue>() {
			@Override
			public int compare(FilterValue lhs, FilterValue rhs) {
				return compareBySelectedAndCount(lhs, rhs);
			}

			public int compareBySelectedAndCount(FilterValue lhs, FilterValue rhs) {
				// Selected values come first. With equal selection state the higher count leads:
				// counts 5 and 12 give 12 - 5 = 7, so the 12 value goes first.
				if (rhs.selected && !lhs.selected) {
					return 1;
				} else if (!rhs.selected && lhs.selected) {
					return -1;
				} else {
					return rhs.count - lhs.count;
				}
			}
		});
	}

	/**
	 * Same highest-relevance-first order as sortFilterValuesByRelevance; sortFilterKeysByTopValue
	 * uses it to find each key's top value.
	 */
	public static void sortValuesByRelevance(ArrayList<FilterValue> sortable) {
		Collections.sort(sortable, new Comparator<FilterValue>() {
			@Override
			public int compare(FilterValue lhs, FilterValue rhs) {
				return compareByRelevance(lhs, rhs);
			}

			public int compareByRelevance(FilterValue lhs, FilterValue rhs) {
				return (int) Math.signum(rhs.relevance - lhs.relevance);
			}
		});
	}


	// REVIEWS

	public static void sortReviewsByScore(ArrayList<Review> sortable) {
		Collections.sort(sortable, new Comparator<Review>() {
			@Override
			public int compare(Review lhs, Review rhs) {
				return compareByScore(lhs, rhs);
			}

			public int compareByScore(Review lhs, Review rhs) {
				// Highest score first.
				return rhs.score - lhs.score;
			}
		});
	}

	public static void sortUserReviewsByRating(ArrayList<ProductUserReview> sortable) {
		Collections.sort(sortable, new Comparator<ProductUserReview>() {
			@Override
			public int compare(ProductUserReview lhs, ProductUserReview rhs) {
				return compareByRating(lhs, rhs);
			}

			public int compareByRating(ProductUserReview lhs, ProductUserReview rhs) {
				// Highest rating first.
				return rhs.rating - lhs.rating;
			}
		});
	}
}
