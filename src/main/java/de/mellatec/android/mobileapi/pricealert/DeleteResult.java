/*
 * Gson-filled reply to a delete call, carrying its status, message and product_id.
 */
package de.mellatec.android.mobileapi.pricealert;

import com.google.gson.annotations.SerializedName;

public class DeleteResult {
    public String status;
    public String message;

    @SerializedName("product_id")
    public Long productId;

}
