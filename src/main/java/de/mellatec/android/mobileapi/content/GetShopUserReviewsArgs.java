package de.mellatec.android.mobileapi.content;

import com.google.c.a.c;

/**
 * Both values are boxed and final; null is kept as passed.
 */
public class GetShopUserReviewsArgs {

    @c(a = "shop_id")
    private final Integer shopId;

    @c(a = "n")
    private final Integer reviewCount;

    public GetShopUserReviewsArgs(Integer shopId, Integer reviewCount) {
        this.shopId = shopId;
        this.reviewCount = reviewCount;
    }

}
