/*
 * Plain search-term suggestion with no extra fields, typed "search".
 */
package de.mellatec.android.suggest.model;

public class SearchSuggest extends Suggest {
    @Override
    public String getType() {
        return "search";
    }
}
