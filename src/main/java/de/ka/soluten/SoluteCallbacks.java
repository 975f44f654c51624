/*
 * Routes search engine callbacks through a single instance, which its constructor registers with
 * SoluteEngine as the handler. Found events, updated events and found URLs go to OffersManager. A
 * scheduled search triggers the primary handler's onSearchStarted. The searching and enabled
 * states reach the primary handler only if it also implements SearchResultHandler. No callbacks
 * reach this class until getInstance or one of the static setters or getters has run once.
 */
package de.ka.soluten;

import android.content.Context;

import de.ka.solutecore.engine.SoluteEngine;
import de.ka.solutecore.engine.search.SearchCallback;
import de.ka.solutecore.engine.search.SearchEvent;
import de.ka.solutecore.engine.search.SearchResultHandler;
import de.ka.solutecore.offers.callback.OffersListener;
import de.ka.solutecore.offers.callback.SearchListener;
import de.ka.solutecore.offers.OffersManager;

/**
 * Singleton that forwards engine search callbacks to OffersManager and tells the primary handler
 * when a search is scheduled, and when the user pauses or wakes the engine.
 */
public class SoluteCallbacks implements SearchCallback, SearchResultHandler {

    /**
     * The singleton instance.
     */
    private static SoluteCallbacks instance;

    private SearchListener secondaryHandler;

    /**
     * Listener that is notified when a search is scheduled.
     */
    private OffersListener primaryHandler;

    /**
     * The first context creates the instance and registers the engine handler; later contexts are
     * ignored here.
     */
    public static SoluteCallbacks getInstance(Context context) {
        if (instance == null) {
            instance = new SoluteCallbacks(context);
        }

        return instance;
    }

    private SoluteCallbacks(Context context) {
        // Creates OffersManager with the construction context before the engine handler is
        // registered.
        OffersManager.getInstance(context);
        SoluteEngine.setHandler(this);
    }

    public static void setPrimaryHandler(Context ctx, OffersListener listener) {
        // Goes through getInstance, so setting a handler also creates the instance and registers
        // it with the engine.
        getInstance(ctx).primaryHandler = listener;
    }

    public static OffersListener getPrimaryHandler(Context ctx) {
        return SoluteCallbacks.getInstance(ctx).primaryHandler;
    }

    public static void setSecondaryHandler(Context ctx, SearchListener listener) {
        getInstance(ctx).secondaryHandler = listener;
    }

    public static SearchListener getSecondaryHandler(Context ctx) {
        return SoluteCallbacks.getInstance(ctx).secondaryHandler;
    }

    @Override
    public void onEventFound(Context ctx, SearchEvent event) {
        OffersManager.getInstance(ctx).requestOffers(event);
    }

    @Override
    public void onUrlFound(Context ctx, String url) {
        OffersManager.getInstance(ctx).reportUrl(ctx, url);
    }

    @Override
    public void onEventUpdated(Context ctx, SearchEvent event) {
        OffersManager.getInstance(ctx).search(event);
    }

    @Override
    public void onSearchscheduled(Context ctx) {
        notifyPrimaryHandler(ctx);
    }

    private void notifyPrimaryHandler(Context context) {
        // A null primary handler makes scheduled searches a no-op.
        if (SoluteCallbacks.getPrimaryHandler(context) != null) {
            SoluteCallbacks.getPrimaryHandler(context).onSearchStarted();
        }
    }

    @Override
    public void onSearchstarted(Context ctx) {
        // ignore
    }

    @Override
    public void setSearching(boolean searching) {
        // instanceof is false for null, so an unset or plain OffersListener handler is skipped
        // without a separate check.
        if (primaryHandler instanceof SearchResultHandler) {
            ((SearchResultHandler) primaryHandler).setSearching(searching);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (primaryHandler instanceof SearchResultHandler) {
            ((SearchResultHandler) primaryHandler).setEnabled(enabled);
        }
    }

}
