/*
 * Turns search-engine callbacks into analytics events. A found search event becomes an "NGSA
 * Operation"/"Request" event, a heartbeat becomes an "NGSA Operation"/"Heartbeat" event, and a
 * switch to searching becomes an "NGSA Engagement"/"Pause" event. Each of these handlers does
 * nothing when the held context is null; the other callbacks send nothing.
 */
package de.mellatec.android.analytics.tracking.ngsa;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import api.soluten.model.OffersResult;

import de.mellatec.android.analytics.tracking.AnalyticsTracker;
import de.ka.solutecore.engine.search.SearchEvent;
import de.ka.solutecore.engine.search.SearchResultHandler;
import de.ka.soluten.HttpException2;
import de.ka.solutecore.offers.callback.OffersListener;

/**
 * Tracker implementation for NGSA-engine-callbacks.
 */
public class NgsaEngineTracker implements OffersListener, SearchResultHandler {

    private final Context context;

    public NgsaEngineTracker(final Context context) {

        this.context = context;
    }

    @Override
    public void onEventFound(final SearchEvent event) {

        if (this.context == null) {

            return;
        }

        if (event == null) {

            return;
        }

        String label;
        if (!TextUtils.isEmpty(event.url)) {

            Uri paramUri = Uri.parse(event.url);
            label = String.format("Domain=%s", paramUri.getHost());
        }
        else {

            label = String.format("App-ID=%s", event.source);
        }

        AnalyticsTracker.getInstance(this.context).sendEvent(this.context, "NGSA Operation", "Request", label, null);
    }

    @Override
    public void setSearching(boolean searching) {

        if (this.context == null) {

            return;
        }

        // Only a change to searching is tracked; false sends nothing.
        if (searching) {

            AnalyticsTracker.getInstance(this.context).sendEvent(this.context, "NGSA Engagement", "Pause", "30 mins", null);
        }
    }

    @Override
    public void onSearchStarted() {
    }

    @Override
    public void onOffers(OffersResult offersResult) {

    }

    @Override
    public void onSearchFinished() {

    }

    @Override
    public void onApiError(HttpException2 error) {

    }

    @Override
    public void onFailure(Throwable throwable, String s) {

    }

    @Override
    public void setEnabled(boolean enabled) {


    }

    @Override
    public void onHeartbeat() {

        if (this.context == null) {

            return;
        }

        AnalyticsTracker.getInstance(this.context).sendEvent(this.context, "NGSA Operation", "Heartbeat", null, null);
    }
}
