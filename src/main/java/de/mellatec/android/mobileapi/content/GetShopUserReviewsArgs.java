/*
 * Request arguments asking for user reviews of one shop; Gson writes the shop id as "shop_id" and
 * the count as "n".
 */
package de.mellatec.android.mobileapi.content;

import com.google.gson.annotations.SerializedName;

public class GetShopUserReviewsArgs {

    @SerializedName(value = "shop_id")
    private final Integer shopId;

    @SerializedName(value = "n")
    private final Integer reviewCount;

    public GetShopUserReviewsArgs(Integer shopId, Integer reviewCount) {
        this.shopId = shopId;
        this.reviewCount = reviewCount;
    }

}
