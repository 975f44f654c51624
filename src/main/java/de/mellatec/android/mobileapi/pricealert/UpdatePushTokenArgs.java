/*
 * Gson request body that stores a new push token for a device. The constructor's token argument is
 * sent under push_token.
 */
package de.mellatec.android.mobileapi.pricealert;

import com.google.gson.annotations.SerializedName;

public class UpdatePushTokenArgs {

    @SerializedName("device_id")
    private final String deviceId;

    @SerializedName("push_token")
    private final String pushToken;

    public UpdatePushTokenArgs(final String deviceId, final String token) {
        this.deviceId = deviceId;
        this.pushToken = token;
    }
}
