package de.mellatec.android.syndication.search;

import de.mellatec.android.syndication.SyndicationConstants;

/**
 * Interface containing SearchQuery relevant constants
 */
public interface SearchQueryConstants extends SyndicationConstants
{
	/**
	 * This separates the min and max of a range, for example "10..50".
	 * setAdditionalFiltersByQueryString turns "x" into it.
	 */
	public static final String RANGE_SEPARATOR = "..";

	/* server query params */
	/**
	 * Specifies the category to query for
	 */
	public static final String PARAM_NAME_CAT = "cat";

	/**
	 * Define the fuzzy used for CompletionQuery. possible values: none, fuzzy,
	 * fuzzy_long
	 */
	public static final String PARAM_NAME_FUZZY = "fuzzy";

	/**
	 * Search query for main query and completion query. If this is prefixed
	 * with a ., then it is considered that the search type is "path"
	 */
	public static final String PARAM_NAME_QUERY = "query";

	/**
	 * Query the category matrix for completions for the given categories
	 */
	public static final String PARAM_NAME_BLOCK_CAT = "block_cat";

	/**
	 * mpnr to query for
	 */
	public static final String PARAM_NAME_MPNR = "mpnr";

	/**
	 * gtin to query for
	 */
	public static final String PARAM_NAME_GTIN = "gtin";

	/**
	 * asin to query for
	 */
	public static final String PARAM_NAME_ASIN = "asin";

	/**
	 * pzn to query for
	 */
	public static final String PARAM_NAME_PZN = "pzn";

	/**
	 * Sort parameter for products.<br>
	 * The sort parameter expects {key}[_rev], where key is taken from
	 * search_result.filters from the filter entry with id=sort. Use the _rev
	 * sorting for sorting the same key in the opposite direction. e.g.
	 * sort=price_rev
	 * 
	 */
	public static final String PARAM_NAME_SORT = "sort";

	/**
	 * The value is a string; PAGE_SIZE_VALUE is "30" and setLoadOnlyFilters uses "1".
	 */
	public static final String PARAM_NAME_PAGE_SIZE = "page_size";


	public static final String PARAM_NAME_PREFER_IMAGES = "prefer_images";

	/**
	 * Filtering by these specified products
	 */
	public static final String PARAM_NAME_DOCTYPE = "doctype";
	
	/**
	 * setDoctype and addDoctype do not accept this value.
	 */
	public static final String PARAM_VALUE_DOCTYPE_AUTO = "auto";
	
	/**
	 * Filtering products by offers{@linkplain SearchQuery#PARAM_NAME_DOCTYPE}
	 */
	public static final String PARAM_VALUE_DOCTYPE_OFFER = "offer";

	/**
	 * Filtering by products{@linkplain SearchQuery#PARAM_NAME_DOCTYPE}
	 */
	public static final String PARAM_VALUE_DOCTYPE_PRODUCT = "product";

	/**
	 * Filtering by complete products
	 * {@linkplain SearchQuery#PARAM_NAME_DOCTYPE}
	 */
	public static final String PARAM_VALUE_DOCTYPE_PRODUCT_OFFER = "product_offer";

	/**
	 * For Categories only: calculate filter and or product result (product
	 * result must be calculated if filter_result is requested -> filter_result
	 * is the same as the filter result returned with the search_result)
	 */
	public static final String PARAM_NAME_FILTER_FLAGS = "filter_flags";

	/**
	 * Can be singleselect or multiselect.
	 */
	public static final String PARAM_VALUE_FILTER_FLAGS_MULTISELECT = "multiselect";
	/**
	 * These are the values PARAM_NAME_FILTER_FLAGS takes besides "off".
	 */
	public static final String PARAM_VALUE_FILTER_FLAGS_SINGLESELECT = "singleselect";
	public static final String PARAM_VALUE_FILTER_FLAGS_CATEGORY_MULTISELECT = "category_multiselect";

	/**
	 * Avoids filter calculation when set to off so that only numbers for
	 * products and offers are returned, which can be useful for queries which
	 * never make use of a filter result, e.g. some of the front page elements.
	 * Offers and other detail information for filters, such as histograms, are
	 * left out:
	 * {"add_info":{"offers":17,"products":1},"neg_info":{"offers":390,"products":127}
	 */
	public static final String PARAM_VALUE_FILTER_FLAGS_OFF = "off";
	
	/**
	 * Controls the pattern of the sort_results modes
	 * */
	public static final String PARAM_VALUE_SORT_CLICKOUT_RELEVANCE = "clickout_relevance";

	/**
	 * Controls the pattern of the sort_results modes
	 * */
	public static final String PARAM_VALUE_SORT_RELEVANCE = "relevance";
	
	/**
	 * Controls the pattern of the sort_results modes
	 * */
	public static final String PARAM_VALUE_SORT_PRICE = "price";

	/**
	 * Controls the pattern of the sort_results modes
	 * */
	public static final String PARAM_VALUE_SORT_PRICE_REV = "price_rev";

	/**
	 * Controls the pattern of the sort_results modes
	 * */
	public static final String PARAM_VALUE_SORT_RATING = "rating";

	/**
	 * Controls the pattern of the sort_results modes
	 * **/
	public static final String PARAM_VALUE_SORT_DISJUNCTIVE = "disjunctive";

	public static final String PARAM_NAME_TARGET_CAT_MODE = "target_cat_mode";

	/**
	 * Mode used to calculate the category for product filtering without
	 * filtering itself.
	 */
	public static final String PARAM_VALUE_TARGET_CAT_MODE_RELEVANT_FILTERS = "relevant_filters";

	/**
	 * Mode used to calculate the category for product filtering without
	 * filtering itself. If not possible to filter in the category with the
	 * most products and offers, then this category is used
	 */
	public static final String PARAM_VALUE_TARGET_CAT_MODE_MOST_RELEVANT = "most_relevant";

	public static final String PARAM_NAME_PAGE_NO = "page_no";
}
