package api.soluten;

import api.soluten.model.OffersResult;
import api.soluten.model.Whitelist;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Both offer calls use the same path. The whole target address travels in the url query parameter.
 */
public interface SavingAdvisorApi {
    @Headers("Cache-Control: no-cache")
    @GET("v1/savingadvisor/offers")
    Call<OffersResult> getOffersResult(@Query("url") String url);

    @Headers("Cache-Control: no-cache")
    @GET("v1/savingadvisor/offers")
    Call<OffersResult> getAppOffersResult(@Query("url") String url);

    @GET("v1/savingadvisor/whitelist")
    Call<Whitelist> getShopWhitelist();

}
