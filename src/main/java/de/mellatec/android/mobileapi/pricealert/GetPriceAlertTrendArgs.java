/*
 * Gson request body that selects one alert by user_id and product_id. The final fields are set
 * only by the constructor.
 */
package de.mellatec.android.mobileapi.pricealert;

import com.google.gson.annotations.SerializedName;

public class GetPriceAlertTrendArgs {

    @SerializedName("user_id")
    private final String userId;
    @SerializedName("product_id")
    private final Long productId;

    public GetPriceAlertTrendArgs(final String userId, final Long productId) {
        this.userId = userId;
        this.productId = productId;
    }
}
