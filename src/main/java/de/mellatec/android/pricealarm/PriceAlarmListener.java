/*
 * Callback that receives the product after its price alarm is saved or deleted.
 */
package de.mellatec.android.pricealarm;

import de.mellatec.android.syndication.product.model.Product;

public interface PriceAlarmListener {
    void onPriceAlarmChanged(Product product);
}
