package de.ka.solutecore.offers;

import android.content.Context;

import api.soluten.OffersClient;
import api.soluten.model.OffersResult;
import api.soluten.model.SoluteNOffer;
import api.soluten.model.Whitelist;
import api.soluten.storage.OfferStore;

import de.ka.solutecore.engine.SoluteEngineConfig;
import de.ka.solutecore.engine.search.SearchEvent;
import de.ka.solutecore.offers.callback.OffersListener;
import de.ka.soluten.HttpException2;
import de.ka.soluten.OfferNotifier;
import de.ka.soluten.SoluteCallbacks;
import de.ka.soluten.SoluteSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Looks up cheaper offers for the engine's detections, one request after the other on a worker
 * thread: a url only when it matches the shop whitelist, a product through fetchAppOffers. The
 * cheaper hits (at most SoluteEngineConfig.getMaxAmount) are stored in OfferStore and their ids
 * handed to the secondary handler (the overlay), an empty array when nothing is cheaper.
 */
public class OffersManager {

    private static OffersManager instance;

    private final Context context;
    private final OffersClient client;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Whitelist whitelist;

    public static OffersManager getInstance(Context context) {
        if (instance == null) {
            instance = new OffersManager(context.getApplicationContext());
        }
        return instance;
    }

    private OffersManager(Context context) {
        this.context = context;
        client = new OffersClient(context);
    }

    public void reportUrl(Context ctx, final String url) {
        OfferNotifier.getInstance(context).notifyUrlDetected(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String whitelistRegex = findWhitelistRegex(url);
                if (whitelistRegex == null) {
                    OfferNotifier.getInstance(context).notifyUrlNotInWhitelist(url);
                    searchFinished();
                    return;
                }
                OfferStore.getInstance().recordVisitedSource(url, whitelistRegex);
                OfferNotifier.getInstance(context).notifyUrlRequested(url);
                SearchEvent event = new SearchEvent();
                event.url = url;
                SoluteCallbacks.getPrimaryHandler(context).onEventFound(event);
                fetchOffers(client.getOffersResult(url), url);
            }
        });
    }

    public void requestOffers(final SearchEvent event) {
        OfferNotifier.getInstance(context).notifyProduct(event, event.region);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                OfferStore.getInstance().recordSource(event.productTitle, event.price, event.currency);
            }
        });
        search(event);
    }

    public void search(final SearchEvent event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                OfferNotifier.getInstance(context).notifyOfferRequest(event.region, event.source, event.productTitle,
                        event.price, event.currency);
                SoluteCallbacks.getPrimaryHandler(context).onEventFound(event);
                fetchOffers(client.fetchAppOffers(event.region, event.source, event.productTitle, event.price, event.url,
                        event.articleNumber), event.productTitle);
            }
        });
    }

    private String findWhitelistRegex(String url) {
        if (whitelist == null) {
            applyCredentials();
            Call<Whitelist> call = client.getShopWhitelist();
            try {
                Response<Whitelist> response = call.execute();
                if (!response.isSuccessful()) {
                    OfferNotifier.getInstance(context).notifyHttpError(call, response, response.code());
                    return null;
                }
                whitelist = response.body();
            } catch (IOException e) {
                OfferNotifier.getInstance(context).notifyException(e, call, 0);
                return null;
            }
        }
        if (whitelist == null || whitelist.patterns == null) {
            return null;
        }
        for (String pattern : whitelist.patterns) {
            if (Pattern.compile(pattern).matcher(url).find()) {
                return pattern;
            }
        }
        return null;
    }

    private void fetchOffers(Call<OffersResult> call, String urlOrProduct) {
        OffersListener primaryHandler = SoluteCallbacks.getPrimaryHandler(context);
        OfferNotifier notifier = OfferNotifier.getInstance(context);
        applyCredentials();
        try {
            Response<OffersResult> response = call.execute();
            if (!response.isSuccessful()) {
                notifier.notifyHttpError(call, response, response.code());
                primaryHandler.onApiError(new HttpException2(call, response));
            } else {
                OffersResult result = response.body();
                primaryHandler.onOffers(result);
                long[] offerIds = new long[0];
                if (result == null || result.hits == null || result.hits.isEmpty()) {
                    notifier.notifyNoResults(call, response);
                } else {
                    List<SoluteNOffer> offers = cheaperOffers(result.hits);
                    if (offers.isEmpty()) {
                        notifier.notifyNoCheaperOffer(call, response);
                    } else {
                        notifier.notifyResults(call, response, result, offers);
                        offerIds = OfferStore.getInstance().putOffers(offers);
                    }
                }
                SoluteCallbacks.getSecondaryHandler(context).onOffersFound(context, offerIds, urlOrProduct);
            }
        } catch (IOException | RuntimeException e) {
            notifier.notifyException(e, call, 0);
            primaryHandler.onFailure(e, urlOrProduct);
        }
        searchFinished();
    }

    /**
     * The hits below the detected price, cheapest first, at most getMaxAmount of them.
     */
    private List<SoluteNOffer> cheaperOffers(List<SoluteNOffer> hits) {
        List<SoluteNOffer> offers = new ArrayList<>();
        for (SoluteNOffer hit : hits) {
            if (hit.saving_amount != null && hit.saving_amount > 0) {
                offers.add(hit);
            }
        }
        Collections.sort(offers, new PriceComparator());
        return offers.subList(0, Math.min(offers.size(), SoluteEngineConfig.getMaxAmount(context)));
    }

    /**
     * The credentials stored through ApiSettings / SoluteSettings.
     */
    private void applyCredentials() {
        client.setUsername(SoluteSettings.getUsername(context));
        client.setPassword(SoluteSettings.getPassword(context));
    }

    private void searchFinished() {
        SoluteCallbacks.getPrimaryHandler(context).onSearchFinished();
        SoluteCallbacks.getSecondaryHandler(context).onSearchFinished(context);
    }
}
