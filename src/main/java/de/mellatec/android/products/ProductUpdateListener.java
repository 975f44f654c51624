/*
 * Callback through which an updated product is handed to a listener such as ProductActivity.
 */
package de.mellatec.android.products;

import de.mellatec.android.syndication.product.model.Product;

public interface ProductUpdateListener {
	void onProductUpdated(Product updatedProduct);
}
