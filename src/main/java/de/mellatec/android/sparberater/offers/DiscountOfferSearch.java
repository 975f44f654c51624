package de.mellatec.android.sparberater.offers;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;

import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.SyndicationApi;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.syndication.product.model.Product;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Finds example offers for the savings advisor's examples card: of the top products, the cheapest
 * offer of each product whose offers differ in price (it costs less than the product's most
 * expensive offer). Uses the syndication API with credentials of its own.
 */
public class DiscountOfferSearch {

    private static final int EXAMPLE_COUNT = 3;
    private static final int TOP_PRODUCT_COUNT = 10;

    private static DiscountOfferSearch instance;

    private final SyndicationApi api;
    private String username;
    private String password;

    public static DiscountOfferSearch getInstance(Context context) {
        if (instance == null) {
            instance = new DiscountOfferSearch(context.getApplicationContext());
        }
        return instance;
    }

    private DiscountOfferSearch(Context context) {
        username = context.getString(R.string.mellatec_api_username);
        password = context.getString(R.string.mellatec_api_password);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder()
                        .header("Accept", "application/json")
                        .header("Authorization", Credentials.basic(username, password))
                        .build();
                return chain.proceed(request);
            }
        }).build();
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("syndication.endpoint", SyndicationApi.ENDPOINT))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                .build()
                .create(SyndicationApi.class);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Answers on the main thread with up to three offers, or with onFailure (call null) when the
     * request failed.
     */
    public void findDiscountedOffers(final Callback<ArrayList<Offer>> callback) {
        api.getTopProducts(null, TOP_PRODUCT_COUNT, null, 1, "price", "asc", 0).enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                if (!response.isSuccessful()) {
                    callback.onFailure(null, new IOException("HTTP " + response.code()));
                    return;
                }
                ArrayList<Offer> offers = new ArrayList<>();
                if (response.body() != null) {
                    for (Product product : response.body()) {
                        if (offers.size() < EXAMPLE_COUNT && product.hasOffers()
                                && parsePrice(product.min_price) < parsePrice(product.max_price)) {
                            offers.add(product.offers.get(0));
                        }
                    }
                }
                callback.onResponse(null, Response.success(offers));
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                callback.onFailure(null, t);
            }
        });
    }

    private static float parsePrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return 0;
        }
        try {
            return Float.parseFloat(price);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
