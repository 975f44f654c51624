/*
 * Request arguments holding a list of shop ids, which Gson writes under the single JSON key
 * "shop_ids".
 */
package de.mellatec.android.mobileapi.content;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetShopArgs {

    @SerializedName(value = "shop_ids")
    private final List<Integer> shopIds;

    public GetShopArgs(List<Integer> shopIds) {
        this.shopIds = shopIds;
    }

}
