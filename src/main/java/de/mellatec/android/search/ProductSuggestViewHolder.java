/*
 * Adds a price text view to the shared suggest row holder, looked up once from the inflated row so
 * binding code can reach it directly.
 */
package de.mellatec.android.search;

import android.view.View;
import android.widget.TextView;

import de.mellatec.android.pro.R;

public class ProductSuggestViewHolder extends SuggestViewHolder {

    public TextView priceView;

    public ProductSuggestViewHolder(View productSuggestItemView) {
        super(productSuggestItemView);
        // Holds null if the inflated layout has no view with this id.
        priceView = (TextView) productSuggestItemView.findViewById(R.id.suggest_product_price);
    }
}
