package de.mellatec.android.mobileapi.pricealert;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson-filled summary of a batch create. It holds the total and failed counts, and the successful
 * and failed product ids as strings.
 */
public class ManyPriceAlertsTrendsResult {

    @SerializedName("fail_count")
    public Integer failCount;

    @SerializedName("fail_product_ids")
    public ArrayList<String> failProductIds;

    @SerializedName("success_product_ids")
    public ArrayList<String> successProductIds;

    @SerializedName("total_count")
    public Integer totalCount;


}
