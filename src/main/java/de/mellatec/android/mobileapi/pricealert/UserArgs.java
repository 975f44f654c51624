/*
 * Gson request body that registers a device with its name, push token and platform.
 */
package de.mellatec.android.mobileapi.pricealert;

import com.google.gson.annotations.SerializedName;

public class UserArgs {

    /**
     * Name of the user's device
     */
    @SerializedName("device_name")
    private final String deviceName;

    private final String platform;

    @SerializedName("push_token")
    private final String pushToken;

    public UserArgs(String deviceName, String pushToken) {
        this.deviceName = deviceName;
        // The platform is always the fixed android value, and callers cannot set it.
        this.platform = "android";
        this.pushToken = pushToken;
    }
}
