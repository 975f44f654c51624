/*
 * Gson-filled reply listing the push tokens stored for one user_id.
 */
package de.mellatec.android.mobileapi.pricealert;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserTokenResult {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("push_tokens")
    public ArrayList<String> pushTokens;


}
