/*
 * Turns offer-overlay callbacks into analytics events, labelled with where the offer came from
 * and, for click-outs, the shop. Impressions, click-outs and list openings each build a label from
 * the offer's source url, round its saving amount to a whole number for the event value, and send
 * it through the shared AnalyticsTracker. A null offer, url, shop name or saving amount only drops
 * that part of the label, or the value.
 */
package de.mellatec.android.analytics.tracking.ngsa;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import api.soluten.model.SoluteNOffer;

import de.mellatec.android.analytics.tracking.AnalyticsTracker;
import de.ka.soluteoverlay.listener.OfferListener;

import java.util.List;

/**
 * Tracker implementation for NGSA-offer-callbacks.
 */
public class NgsaOfferTracker implements OfferListener {

    private final Context context;

    public NgsaOfferTracker(final Context context) {

        this.context = context;
    }

    @Override
    public void onOfferShown(final SoluteNOffer offer) {

        if (this.context == null) {

            return;
        }

        String sourceLabel = this.buildSourceLabel(offer);
        Long savingAmount = this.getSavingAmount(offer);
        AnalyticsTracker.getInstance(this.context).sendEvent(this.context, "NGSA Operation", "Impression", sourceLabel, savingAmount);
    }

    @Override
    public void onOfferClicked(final SoluteNOffer offer) {

        if (this.context == null) {

            return;
        }

        String label = this.buildSourceLabel(offer);
        String shopLabel = this.buildShopLabel(offer);
        // Either part may be null; a missing part is left out.
        if (shopLabel != null) {
            // Example: "Domain=shop.example" plus shop Foo gives "Domain=shop.example,
            // Clickout-Shop=Foo". With no source label, the result is ", Clickout-Shop=Foo".
            label = label != null ? label + shopLabel : shopLabel;
        }
        Long savingAmount = this.getSavingAmount(offer);
        AnalyticsTracker.getInstance(this.context).sendEvent(this.context, "NGSA Engagement", "Offerlist Clickout", label, savingAmount);
    }

    @Override
    public void onOffersLoaded(final List<SoluteNOffer> offers) {

        if (this.context == null) {

            return;
        }

        // only the first offer is used for the label
        SoluteNOffer firstOffer = null;
        // A null or empty list still sends the event, with no label and no value.
        if (offers != null && offers.size() > 0) {

            firstOffer = offers.get(0);
        }

        String label = this.buildSourceLabel(firstOffer);
        Long savingAmount = this.getSavingAmount(firstOffer);
        AnalyticsTracker.getInstance(this.context).sendEvent(this.context, "NGSA Engagement", "Offerlist Open", label, savingAmount);
    }

    private String buildSourceLabel(final SoluteNOffer offer) {

        if (offer == null) {

            return null;
        }

        if (TextUtils.isEmpty(offer.source_url)) {

            return null;
        }

        Uri sourceUri = Uri.parse(offer.source_url);
        String sourceUriHost = sourceUri.getHost();
        String sourceLabel;

        // Urls on this fixed host are labelled by their origin query parameter, so
        // "...?origin=abc" gives "App-ID=abc", or "App-ID=null" when the parameter is absent. Any
        // other url gives "Domain=" plus its host.
        if ("api.savingadvisor.example".equals(sourceUriHost)) {

            sourceLabel = String.format("App-ID=%s", sourceUri.getQueryParameter("origin"));
        }
        else {

            sourceLabel = String.format("Domain=%s", sourceUriHost);
        }

        return sourceLabel;
    }

    private String buildShopLabel(final SoluteNOffer offer) {

        if (offer == null) {

            return null;
        }

        if (TextUtils.isEmpty(offer.shop_name)) {

            return null;
        }

        return String.format(", Clickout-Shop=%s", offer.shop_name);
    }

    private Long getSavingAmount(final SoluteNOffer offer) {

        if (offer == null) {

            return null;
        }

        if (offer.saving_amount == null) {

            return null;
        }

        // Rounds to the nearest whole number with halves going up: 12.5 becomes 13 and 12.4
        // becomes 12.
        return (long) Math.round(offer.saving_amount.floatValue());
    }
}
