/*
 * Request arguments for a product price history lookup, serialized by Gson under the JSON keys
 * "product_id" and "days".
 */
package de.mellatec.android.mobileapi.content;

import com.google.gson.annotations.SerializedName;

public class GetProductPriceHistoryArgs {

    @SerializedName(value = "product_id")
    private final Long productId;

    @SerializedName(value = "days")
    private final Integer dayCount;

    public GetProductPriceHistoryArgs(Long productId, Integer dayCount) {
        this.productId = productId;
        this.dayCount = dayCount;
    }

}
