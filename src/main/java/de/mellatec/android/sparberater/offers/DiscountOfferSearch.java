/*
 * Picks up to three example offers from one top-products request to the syndication API.
 * findDiscountedOffers enqueues the request on the single adapter this class owns. The Retrofit
 * callback then filters the returned products and answers the caller's callback either with the
 * chosen offers or with the failure. setUsername and setPassword change the credentials of that
 * same adapter, so they take effect for every later search.
 */
package de.mellatec.android.sparberater.offers;

import android.content.Context;
import android.text.TextUtils;

import de.mellatec.android.syndication.SyndicationRestAdapter;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.syndication.product.model.Product;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Finds example offers for the savings advisor's examples card: of the top products, the cheapest
 * offer of each product whose offers differ in price (it costs less than the product's most
 * expensive offer). Uses the syndication API with credentials of its own.
 */
public class DiscountOfferSearch {

    private static final int EXAMPLE_COUNT = 3;
    private static final int TOP_PRODUCT_COUNT = 10;

    private static DiscountOfferSearch instance;

    private final SyndicationRestAdapter adapter;

    /**
     * Stores the application context rather than the passed one, so the static instance never
     * holds on to an activity.
     */
    public static DiscountOfferSearch getInstance(Context context) {
        if (instance == null) {
            instance = new DiscountOfferSearch(context.getApplicationContext());
        }
        return instance;
    }

    private DiscountOfferSearch(Context context) {
        // A client of its own, so its credentials don't replace those of the shared one.
        adapter = new SyndicationRestAdapter(context) {
        };
    }

    public void setUsername(String username) {
        adapter.setUsername(username);
    }

    public void setPassword(String password) {
        adapter.setPassword(password);
    }

    /**
     * Answers on the main thread with up to three offers, or with onFailure (call null) when the
     * request failed.
     */
    public void findDiscountedOffers(final Callback<ArrayList<Offer>> callback) {
        // Asks for TOP_PRODUCT_COUNT (10) top products, sorted by "price" in "asc" order; the
        // other arguments are passed as the nulls and numbers shown.
        adapter.getApi().getTopProducts(null, TOP_PRODUCT_COUNT, null, 1, "price", "asc", 0).enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                // A non-success HTTP answer becomes a failure carrying its status code, for
                // example "HTTP 500", so the caller handles a single failure path.
                if (!response.isSuccessful()) {
                    callback.onFailure(null, new IOException("HTTP " + response.code()));
                    return;
                }
                ArrayList<Offer> offers = new ArrayList<>();
                if (response.body() != null) {
                    for (Product product : response.body()) {
                        // Stops taking offers after three and takes the product's first listed
                        // offer. For example, min "9.99" and max "12.50" qualifies, while equal
                        // prices, or both unparsable (0 and 0), are skipped.
                        if (offers.size() < EXAMPLE_COUNT && product.hasOffers()
                                && parsePrice(product.min_price) < parsePrice(product.max_price)) {
                            offers.add(product.offers.get(0));
                        }
                    }
                }
                // An empty list is still a success, for example when no product qualifies or the
                // body is null.
                callback.onResponse(null, Response.success(offers));
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                // Network and conversion errors reach the caller unchanged, again with a null
                // call.
                callback.onFailure(null, t);
            }
        });
    }

    /**
     * Empty or unparsable prices count as 0. An unparsable max therefore never exceeds the min,
     * while an unparsable min lets any positive max qualify.
     */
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
