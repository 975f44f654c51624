package de.ka.solutecore.offers.callback;

import api.soluten.model.OffersResult;

import de.ka.solutecore.engine.search.SearchEvent;
import de.ka.soluten.HttpException2;

/**
 * Progress of the offer requests (SoluteCallbacks' primary handler).
 */
public interface OffersListener {

    /**
     * An offer request is sent for this detection.
     */
    void onEventFound(SearchEvent event);

    void onSearchStarted();

    void onOffers(OffersResult offersResult);

    void onSearchFinished();

    void onApiError(HttpException2 error);

    void onFailure(Throwable throwable, String urlOrProduct);

    /**
     * The engine's accessibility service is running.
     */
    void onHeartbeat();
}
