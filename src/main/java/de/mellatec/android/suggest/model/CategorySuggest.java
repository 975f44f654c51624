/*
 * Category suggestion, typed "category", carrying the filters that apply to it.
 */
package de.mellatec.android.suggest.model;

import java.util.ArrayList;

public class CategorySuggest extends RichSuggest {
    public ArrayList<Filter> filters;

    @Override
    public String getType() {
        return "category";
    }
}
