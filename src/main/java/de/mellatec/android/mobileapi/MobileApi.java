/*
 * Retrofit service interface for a JSON-RPC 2 mobile API. Every method posts its argument object
 * as the request body to the same /mobile path. The @JsonRPC2 value names the remote method the
 * call runs, and the result is a Call that the caller executes or enqueues. The methods cover
 * price alerts and trends, shop and price-history content, user registration with a device and
 * push token, and search suggestions. ENDPOINT supplies the base URL.
 */
package de.mellatec.android.mobileapi;

import com.segment.jsonrpc.JsonRPC2;

import de.mellatec.android.mobileapi.content.GetProductPriceHistoryArgs;
import de.mellatec.android.mobileapi.content.GetShopArgs;
import de.mellatec.android.mobileapi.content.GetShopUserReviewsArgs;
import de.mellatec.android.mobileapi.model.ProductHistory;
import de.mellatec.android.mobileapi.model.Shop;
import de.mellatec.android.mobileapi.model.ShopUserReview;
import de.mellatec.android.mobileapi.pricealert.CreatePriceAlertTrendArgs;
import de.mellatec.android.mobileapi.pricealert.DeleteAllArgs;
import de.mellatec.android.mobileapi.pricealert.DeleteArgs;
import de.mellatec.android.mobileapi.pricealert.DeleteResult;
import de.mellatec.android.mobileapi.pricealert.GetPriceAlertTrendArgs;
import de.mellatec.android.mobileapi.pricealert.ManyPriceAlertsTrendsArgs;
import de.mellatec.android.mobileapi.pricealert.ManyPriceAlertsTrendsResult;
import de.mellatec.android.mobileapi.pricealert.PriceAlertTrendResult;
import de.mellatec.android.mobileapi.pricealert.UpdatePushTokenArgs;
import de.mellatec.android.mobileapi.pricealert.UserArgs;
import de.mellatec.android.mobileapi.pricealert.UserResult;
import de.mellatec.android.mobileapi.pricealert.UserTokenResult;
import de.mellatec.android.mobileapi.suggest.SuggestArgs;
import de.mellatec.android.mobileapi.suggest.SuggestResult;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MobileApi {

    String ENDPOINT_STAGING = "https://mobileapi01.staging.vendor.example";
    String ENDPOINT_PRODUCTION = "https://mobileapi.pricewatch.example";
    /**
     * The one switch between the two hosts; pointing it at ENDPOINT_STAGING sends every call to
     * staging.
     */
    String ENDPOINT = ENDPOINT_PRODUCTION;

    /**
     * Plain strings for the two alert kinds; nothing in this interface reads them itself.
     */
    String ALERT_TYPE_TREND = "trend";
    String ALERT_TYPE_ALERT = "alert";

    /**
     * All methods share the path /mobile, so only the annotated method name tells the server which
     * call is meant; a wrong name there breaks a call even though the path is right.
     */
    @JsonRPC2("pricealert.get")
    @POST("/mobile")
    Call<PriceAlertTrendResult> getPriceAlertTrend(@Body GetPriceAlertTrendArgs args);

    @JsonRPC2("pricealert.createmany")
    @POST("/mobile")
    Call<ManyPriceAlertsTrendsResult> createManyPriceAlertsTrends(@Body ManyPriceAlertsTrendsArgs args);

    @JsonRPC2("pricealert.create")
    @POST("/mobile")
    Call<PriceAlertTrendResult> createPriceAlertTrend(@Body CreatePriceAlertTrendArgs args);

    @JsonRPC2("pricealert.delete")
    @POST("/mobile")
    Call<DeleteResult> deletePriceAlertTrend(@Body DeleteArgs args);

    /**
     * Returns the same result type as createmany instead of DeleteResult.
     */
    @JsonRPC2("pricealert.deleteall")
    @POST("/mobile")
    Call<ManyPriceAlertsTrendsResult> deleteAllPriceAlertsTrends(@Body DeleteAllArgs args);

    /**
     * The content methods return lists, even getShop.
     */
    @JsonRPC2("content.get_shop_userreviews")
    @POST("/mobile")
    Call<ArrayList<ShopUserReview>> getShopUserReviews(@Body GetShopUserReviewsArgs args);

    @JsonRPC2("content.get_shop")
    @POST("/mobile")
    Call<ArrayList<Shop>> getShop(@Body GetShopArgs args);

    @JsonRPC2("content.get_product_pricehistory")
    @POST("/mobile")
    Call<ArrayList<ProductHistory>> getProductPriceHistory(@Body GetProductPriceHistoryArgs args);

    /**
     * Takes a UserArgs body and returns a UserResult.
     */
    @JsonRPC2("user.createwithdevice")
    @POST("/mobile")
    Call<UserResult> createUserWithDevice(@Body UserArgs args);

    @JsonRPC2("user.updatepushtoken")
    @POST("/mobile")
    Call<UserTokenResult> updatePushToken(@Body UpdatePushTokenArgs args);

    @JsonRPC2("suggest")
    @POST("/mobile")
    Call<SuggestResult> suggest(@Body SuggestArgs args);


}
