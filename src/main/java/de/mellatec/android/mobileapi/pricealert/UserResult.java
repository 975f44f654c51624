/*
 * Gson-filled reply to a registration, carrying user_id, device_id and push_token.
 */
package de.mellatec.android.mobileapi.pricealert;

import com.google.gson.annotations.SerializedName;

public class UserResult {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("push_token")
    public String pushToken;

}
