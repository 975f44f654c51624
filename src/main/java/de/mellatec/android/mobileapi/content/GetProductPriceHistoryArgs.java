package de.mellatec.android.mobileapi.content;

import com.google.c.a.c;

/**
 * Both values are boxed and final, so either may be null and stays as given.
 */
public class GetProductPriceHistoryArgs {

    @c(a = "product_id")
    private final Long productId;

    @c(a = "days")
    private final Integer dayCount;

    public GetProductPriceHistoryArgs(Long productId, Integer dayCount) {
        this.productId = productId;
        this.dayCount = dayCount;
    }

}
