/*
 * Gson-filled suggestion reply with separate lists of product, category, filtered-category and
 * search-term suggestions. The field names are the JSON keys, and any list the reply leaves out
 * stays null.
 */
package de.mellatec.android.mobileapi.suggest;

import de.mellatec.android.suggest.model.CategorySuggest;
import de.mellatec.android.suggest.model.ProductSuggest;
import de.mellatec.android.suggest.model.SearchSuggest;

import java.util.ArrayList;

public class SuggestResult {

    public ArrayList<ProductSuggest> products;
    public ArrayList<CategorySuggest> categories;
    public ArrayList<CategorySuggest> categories_filtered;
    public ArrayList<SearchSuggest> searches;
}
