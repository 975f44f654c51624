/*
 * Gson request body for deleting all of a user's alerts. It carries user_id and alert_type, both
 * passed through unchanged.
 */
package de.mellatec.android.mobileapi.pricealert;

import com.google.gson.annotations.SerializedName;

public class DeleteAllArgs {

    /**
     * User credentials
     */
    @SerializedName("user_id")
    private final String userId;


    /**
     * Criterias of alerts list
     */

    @SerializedName("alert_type")
    private final String alertType;

    public DeleteAllArgs(String userId, String alertType) {
        this.userId = userId;
        this.alertType = alertType;
    }
}
