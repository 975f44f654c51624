/*
 * Subtype whose instanceof check makes the suggest adapter show the query heading and a search
 * icon.
 */
package de.mellatec.android.search;

import android.view.View;

public class SearchSuggestViewHolder extends SuggestViewHolder {

    public SearchSuggestViewHolder(View suggestItemView) {
        super(suggestItemView);
    }
}
