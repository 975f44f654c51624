package de.mellatec.android.mobileapi.content;

import com.google.c.a.c;

import java.util.List;

/**
 * The caller's list is stored itself, not copied, so later changes to it show through.
 */
public class GetShopArgs {

    @c(a = "shop_ids")
    private final List<Integer> shopIds;

    public GetShopArgs(List<Integer> shopIds) {
        this.shopIds = shopIds;
    }

}
