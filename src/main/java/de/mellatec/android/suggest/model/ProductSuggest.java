/*
 * Product suggestion, typed "product", with its minimum price held as text.
 */
package de.mellatec.android.suggest.model;

public class ProductSuggest extends RichSuggest {
    public String min_price;

    @Override
    public String getType() {
        return "product";
    }
}
