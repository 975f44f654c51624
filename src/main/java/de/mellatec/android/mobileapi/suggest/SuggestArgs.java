/*
 * Gson request body for search suggestions: a query plus four result limits, one per suggestion
 * type. The limits come from public int constants but are sent as strings, so the JSON holds
 * quoted numbers.
 */
package de.mellatec.android.mobileapi.suggest;

import com.google.gson.annotations.SerializedName;

public class SuggestArgs {
    public final static int PARAM_VALUE_LIMIT_CATEGORIES = 3;
    public final static int PARAM_VALUE_LIMIT_CATEGORIES_FILTERED = 3;
    public final static int PARAM_VALUE_LIMIT_PRODUCTS = 3;
    public final static int PARAM_VALUE_LIMIT_SEARCHTERMS = 3;

    private final String query;

    @SerializedName("limit_products")
    private final String limitProducts;

    @SerializedName("limit_categories")
    private final String limitCategories;

    @SerializedName("limit_categories_filtered")
    private final String limitCategoriesFiltered;

    @SerializedName("limit_searchterms")
    private final String limitSearchterms;

    /**
     * Every instance gets the same limits, converted once here. For example,
     * PARAM_VALUE_LIMIT_PRODUCTS of 3 becomes the string "3". Only the query varies between
     * requests.
     */
    public SuggestArgs(String query) {
        this.query = query;
        limitProducts = String.valueOf(PARAM_VALUE_LIMIT_PRODUCTS);
        limitCategories = String.valueOf(PARAM_VALUE_LIMIT_CATEGORIES);
        limitCategoriesFiltered = String.valueOf(PARAM_VALUE_LIMIT_CATEGORIES_FILTERED);
        limitSearchterms = String.valueOf(PARAM_VALUE_LIMIT_SEARCHTERMS);
    }
}
