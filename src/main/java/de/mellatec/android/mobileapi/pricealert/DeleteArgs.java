/*
 * Gson request body for deleting one product's alert, holding user_id and product_id. Here the
 * product id is a String, not a Long.
 */
package de.mellatec.android.mobileapi.pricealert;

import com.google.gson.annotations.SerializedName;

public class DeleteArgs {

    /**
     * User credentials
     */
    @SerializedName("user_id")
    private final String userId;

    /**
     * Attributes to identify the product
     */
    @SerializedName("product_id")
    private final String productId;

    public DeleteArgs(String userId, String productId) {
        this.userId = userId;
        this.productId = productId;
    }
}
