/*
 * Names the request parameters for a product's offers, its properties and the sorting of its
 * offers, together with the values those parameters accept.
 */
package de.mellatec.android.syndication.product;

import de.mellatec.android.syndication.SyndicationConstants;

public interface ProductConstants extends SyndicationConstants {

	public static final String PARAM_NAME_PRODUCT_OFFERS_SORTING = "product_offers_sorting";
	public static final String PARAM_NAME_PRODUCT_OFFERS_SORTING_DIRECTION = "product_offers_sorting_direction";

	public static final String PARAM_NAME_PRODUCT_OFFERS = "product_offers";
	public static final String PARAM_NAME_PRODUCT_PROPERTIES = "product_properties";

	/**
	 * The sorting values match the names of Offer's price, total_price, shop_userreview_count,
	 * shop_userreview_rating and relevance fields.
	 */
	public static final String PARAM_VALUE_PRODUCT_OFFERS_SORTING_PRICE = "price";
	public static final String PARAM_VALUE_PRODUCT_OFFERS_SORTING_TOTAL_PRICE = "total_price";
	public static final String PARAM_VALUE_PRODUCT_OFFERS_SORTING_COUNT = "shop_userreview_count";
	public static final String PARAM_VALUE_PRODUCT_OFFERS_SORTING_SHOP_USERREVIEW_RATING = "shop_userreview_rating";
	public static final String PARAM_VALUE_PRODUCT_OFFERS_SORTING_RELEVANCE = "relevance";

	/**
	 * The history values repeat the strings of the price and relevance sorting values.
	 */
	public static final String PARAM_VALUE_PRODUCT_HISTORY_PRICE = "price";
	public static final String PARAM_VALUE_PRODUCT_HISTORY_RELEVANCE = "relevance";

}
