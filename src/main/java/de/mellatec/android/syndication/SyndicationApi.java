/*
 * Declares the remote content API as a Retrofit interface. Each method maps to a GET on a path
 * relative to ENDPOINT and returns an unexecuted Call. The JSON body is converted into model types
 * by the Gson set up in SyndicationRestAdapter. Parameters marked encoded=true are put into the
 * URL exactly as given, so callers must percent-encode them, while plain @Query values are encoded
 * by Retrofit. Null arguments for @Query parameters are left out of the URL, which is how optional
 * parameters such as n or product_offers are skipped.
 */
package de.mellatec.android.syndication;

import de.mellatec.android.syndication.category.model.Category;
import de.mellatec.android.syndication.config.model.ConfigObject;
import de.mellatec.android.syndication.offer.model.Brand;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.syndication.product.model.DataSheet;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.syndication.product.model.ProductHistory;
import de.mellatec.android.syndication.product.model.ProductProAndCon;
import de.mellatec.android.syndication.product.model.ProductUserReview;
import de.mellatec.android.syndication.product.model.ProductVariant;
import de.mellatec.android.syndication.product.model.ProductVideoInfo;
import de.mellatec.android.syndication.product.model.Review;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.syndication.search.model.FilterValue;
import de.mellatec.android.syndication.search.model.KeywordInfo;
import de.mellatec.android.syndication.search.model.SearchResult;
import de.mellatec.android.syndication.shop.model.PaymentMethod;
import de.mellatec.android.syndication.shop.model.ShippingMethod;
import de.mellatec.android.syndication.shop.model.Shop;
import de.mellatec.android.syndication.shop.model.ShopUserReview;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SyndicationApi {
    /**
     * Retrofit needs the trailing slash so that the relative paths below resolve beneath
     * content/2.0/. SyndicationRestAdapter uses this value only when the syndication.endpoint
     * system property is unset.
     */
    String ENDPOINT = "https://api.pricecompare.example/content/2.0/";

    @GET("get_keyword_info")
    Call<KeywordInfo> getKeywordInfo();

    @GET("get_shop_userreviews")
    Call<ArrayList<ShopUserReview>> getShopUserReviews(@Query("id") String id, @Query("n") Integer n);

    /**
     * id is sent raw, so characters that Retrofit would otherwise escape, or escapes the caller
     * has already applied, reach the server unchanged.
     */
    @GET("get_shop")
    Call<ArrayList<Shop>> getShop(@Query(encoded = true, value = "id") String id);

    @GET("get_offer")
    Call<ArrayList<Offer>> getOffer(@Query(encoded = true, value = "id") String id);

    @GET("get_product_prosandcons")
    Call<ArrayList<ProductProAndCon>> getProductProsAndCons(@Query(encoded = true, value = "id") String id);

    @GET("get_product_userreviews")
    Call<ArrayList<ProductUserReview>> getProductUserReviews(@Query(encoded = true, value = "id") String id);

    @GET("get_product_reviews")
    Call<ArrayList<Review>> getProductReviews(@Query(encoded = true, value = "id") String id);

    /**
     * id is a primitive long, so it is always sent. days may be null to drop it, and params is
     * appended raw under the single key params.
     */
    @GET("get_product_history")
    Call<ArrayList<ProductHistory>> getProductHistory(@Query("id") long id, @Query("days") Integer days, @Query(encoded = true, value = "params") String params);

    /**
     * For example, getProductOffers(42, null) requests get_product_offers?id=42, because the null
     * n is omitted.
     */
    @GET("get_product_offers")
    Call<ArrayList<Offer>> getProductOffers(@Query("id") long id, @Query("n") Integer n);

    /**
     * filterId is a primitive int, so it is always present in the query.
     */
    @GET("get_filter_values")
    Call<ArrayList<FilterValue>> getFilterValues(@Query("id") int filterId);

    @GET("get_all_filter_keys")
    Call<ArrayList<FilterKey>> getAllFilterKeys();

    @GET("get_all_filter_values")
    Call<ArrayList<FilterValue>> getAllFilterValues();

    @GET("get_product_videos")
    Call<ArrayList<ProductVideoInfo>> getProductVideos(@Query(encoded = true, value = "id") String productId);

    @GET("get_product_variant")
    Call<ArrayList<ProductVariant>> getProductVariant(@Query(encoded = true, value = "id") String id);

    /**
     * The five product_* arguments recur on several product endpoints. Passing null for any of
     * them drops that parameter from the request.
     */
    @GET("get_latest_products")
    Call<ArrayList<Product>> getLatestProducts(@Query(encoded = true, value = "id") String id, @Query("n") Integer n, @Query("product_offers") Integer productOffers, @Query("product_offers_sorting") String productOffersSorting, @Query("product_offers_sorting_direction") String productOffersSortingDirection, @Query("product_properties") Integer productProperties);

    /**
     * shopId is a primitive int and always sent; articleId is URL-encoded by Retrofit, unlike the
     * raw ids elsewhere.
     */
    @GET("get_product_by_article")
    Call<ArrayList<Product>> getProductByArticle(@Query("article_id") String articleId, @Query("shop_id") int shopId, @Query("product_offers") Integer productOffers, @Query("product_offers_sorting") String productOffersSorting, @Query("product_offers_sorting_direction") String productOffersSortingDirection, @Query("product_properties") Integer productProperties);

    /**
     * Three get_product overloads reach the same path. This one sends every map entry as a raw
     * key=value pair, so {id: 7, product_offers: 1} becomes id=7&product_offers=1, in the map's
     * iteration order.
     */
    @GET("get_product")
    Call<ArrayList<Product>> getProduct(@QueryMap(encoded = true) Map<String, String> params);

    @GET("get_product")
    Call<ArrayList<Product>> getProduct(@Query(encoded = true, value = "id") String id);

    @GET("get_product")
    Call<ArrayList<Product>> getProduct(@Query(encoded = true, value = "id") String id, @Query("product_offers") Integer productOffers, @Query("product_offers_sorting") String productOffersSorting, @Query("product_offers_sorting_direction") String productOffersSortingDirection, @Query("product_properties") Integer productProperties);

    /**
     * Returns a single object rather than a list, parsed through DataSheetDeserializer. Unlike
     * get_product, this id is encoded by Retrofit.
     */
    @GET("get_product_datasheet")
    Call<DataSheet> getProductDatasheet(@Query("id") String id);

    /**
     * Either flag may be null to leave it out of the query.
     */
    @GET("get_category_tree")
    Call<ArrayList<Category>> getCategoryTree(@Query("offline") Integer offline, @Query("offers") Integer offers);

    @GET("get_all_shipping_methods")
    Call<ArrayList<ShippingMethod>> getAllShippingMethods();

    @GET("get_all_payment_methods")
    Call<ArrayList<PaymentMethod>> getAllPaymentMethods();

    @GET("get_category")
    Call<ArrayList<Category>> getCategory(@Query(encoded = true, value = "id") String id);

    @GET("get_sub_categories")
    Call<ArrayList<Category>> getSubCategories(@Query("id") Integer id);

    /**
     * initialLetter is URL-encoded here, whereas getBrands sends its initial raw.
     */
    @GET("get_shops")
    Call<ArrayList<Shop>> getShopsByInitial(@Query("initial") String initialLetter);

    @GET("get_brands")
    Call<ArrayList<Brand>> getBrands(@Query(encoded = true, value = "initial") String initialLetter);

    @GET("get_related_products")
    Call<ArrayList<Product>> getRelatedProducts(@Query("id") String id, @Query("n") Integer n, @Query("product_offers") Integer productOffers, @Query("product_offers_sorting") String productOffersSorting, @Query("product_offers_sorting_direction") String productOffersSortingDirection, @Query("product_properties") Integer productProperties);

    /**
     * Map form of get_related_products: all entries are appended unencoded, as in the get_product
     * map overload.
     */
    @GET("get_related_products")
    Call<ArrayList<Product>> getRelatedProducts(@QueryMap(encoded = true) Map<String, String> params);

    @GET("get_top_categories")
    Call<ArrayList<Category>> getTopCategories(@Query("n") Integer n, @Query("node") Integer node);

    @GET("get_root_categories")
    Call<ArrayList<Category>> getRootCategories();

    /**
     * The path already carries type=product, product_offers_sorting=price and
     * product_properties=0. Retrofit appends the matching arguments as extra pairs, so passing
     * null for type, productOffersSorting and productProperties keeps only the fixed values.
     */
    @GET("get_top_products?type=product&product_offers_sorting=price&product_properties=0")
    Call<ArrayList<Product>> getTopProducts(@Query(encoded = true, value = "cat_id") String catId, @Query("n") Integer n, @Query("type") String type, @Query("product_offers") Integer productOffers, @Query("product_offers_sorting") String productOffersSorting, @Query("product_offers_sorting_direction") String productOffersSortingDirection, @Query("product_properties") Integer productProperties);

    /**
     * Returns one ConfigObject, not a list.
     */
    @GET("get_config")
    Call<ConfigObject> getConfig();

    /**
     * Three search overloads share this path and each returns one SearchResult, converted by
     * SearchResultDeserializer. This one sends only the raw map.
     */
    @GET("search")
    Call<SearchResult> search(@QueryMap(encoded = true) Map<String, String> params);

    /**
     * Used by SyndicationRestAdapter.search: query is URL-encoded and omitted when null, and map
     * entries such as filter:-prefixed keys go out raw.
     */
    @GET("search")
    Call<SearchResult> search(@Query("query") String query, @QueryMap(encoded = true) Map<String, String> params);

    /**
     * Fully spelled-out form where each null argument is omitted and queries adds arbitrary raw
     * pairs. doctype, block_cat, sort, cat, gtin, mpnr, pzn and asin are sent unencoded, while the
     * rest are encoded.
     */
    @GET("search")
    Call<SearchResult> search(@Query("query") String query, @Query(encoded = true, value = "doctype") String doctype, @Query("target_cat_mode") String target_cat_mode, @Query(encoded = true, value = "block_cat") String blockCat, @Query("prefer_images") Integer preferImages, @Query("product_properties") Integer productProperties, @Query("fuzzy") Integer fuzzy, @Query("product_offers") Integer productOffers, @Query("product_offers_sorting") String productOffersSorting, @Query("product_offers_sorting_direction") String productOffersSortingDirection, @Query("page_size") Integer pageSize, @Query("page_no") Integer pageNo, @Query(encoded = true, value = "sort") String sort, @Query(encoded = true, value = "cat") String cat, @QueryMap(encoded = true) Map<String, String> queries, @Query("filter_flags") String flags, @Query(encoded = true, value = "gtin") String gtin, @Query(encoded = true, value = "mpnr") String mpnr, @Query(encoded = true, value = "pzn") String pzn, @Query(encoded = true, value = "asin") String asin);
}
