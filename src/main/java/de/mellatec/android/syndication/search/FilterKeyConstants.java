/*
 * Holds the filter ids as they appear in FilterKey.id; SearchQuery matches them both exactly and
 * ignoring case, and keeps category, price, brand and shop as basic filters on reset.
 */
package de.mellatec.android.syndication.search;

public interface FilterKeyConstants {
    public static final String KEY_NAME_PRICE = "price";

    public static final String KEY_NAME_CERTIFICATE = "certificate";

    public static final String KEY_NAME_PAYMENTMETHOD = "paymentmethod";

    public static final String KEY_NAME_SORT = "sort";

    public static final String KEY_NAME_CATEGORY = "category";

    public static final String KEY_NAME_SHOP = "shop";

    public static final String KEY_NAME_AVAILABILITY = "availability";

    public static final String KEY_NAME_BRAND = "brand";
}
