package de.mellatec.android.mobileapi.pricealert;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-filled description of a stored alert. The JSON key id maps to alertId, strategy holds the
 * nested rule, and the dates and the initial price stay unparsed strings.
 */
public class PriceAlertTrendResult {

    @SerializedName("id")
    public String alertId;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("product_id")
    public Long productId;
    public Strategy strategy;
    @SerializedName("last_triggered")
    public String lastTriggered;
    @SerializedName("callback_url")
    public String callbackUrl;
    @SerializedName("created")
    public String created;
    @SerializedName("initial_price")
    public String initialPrice;
}
