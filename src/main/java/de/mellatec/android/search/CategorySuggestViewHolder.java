/*
 * Subtype whose instanceof check makes the suggest adapter show the category heading above a card.
 */
package de.mellatec.android.search;

import android.view.View;

public class CategorySuggestViewHolder extends SuggestViewHolder {

    public CategorySuggestViewHolder(View suggestItemView) {
        super(suggestItemView);
    }
}
