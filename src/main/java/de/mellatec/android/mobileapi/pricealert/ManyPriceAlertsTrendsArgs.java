/*
 * Gson request body for creating several alerts at once. It holds one user_id and a
 * create_param_list of CreateParams entries.
 */
package de.mellatec.android.mobileapi.pricealert;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ManyPriceAlertsTrendsArgs {

    /**
     * User credentials
     */

    @SerializedName("user_id")
    private final String userId;

    /**
     * List of parameter objects, one per price alert to create
     */

    @SerializedName("create_param_list")
    private final ArrayList<CreatePriceAlertTrendArgs.CreateParams> createParamList;


    /**
     * Keeps the caller's list reference without copying it. Changes made to that list before
     * serialisation show up in the request.
     */
    public ManyPriceAlertsTrendsArgs(String userId, final ArrayList<CreatePriceAlertTrendArgs.CreateParams> createParamList) {
        this.userId = userId;
        this.createParamList = createParamList;
    }
}
