package de.ka.solutecore.offers.callback;

import android.content.Context;

/**
 * Engine and result events for the overlay.
 */
public interface SearchListener {

    /**
     * A new detection is about to be searched.
     */
    void onSearchStarted(Context context);

    /**
     * Cheaper offers were stored under these ids for the url or product that was searched.
     */
    void onOffersFound(Context context, long[] offerIds, String url);

    void onSearchFinished(Context context);

    /**
     * The user opened a supported app or browser; earlier results no longer apply.
     */
    void onProductSearchStarted(Context context);

    /**
     * The user left the supported app or browser.
     */
    void onSearchEnded(Context context);

    /**
     * A url that was already searched is on screen again.
     */
    void onUrlReceived(Context context, String url);
}
