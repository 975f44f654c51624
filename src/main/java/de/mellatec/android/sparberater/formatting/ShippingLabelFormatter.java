/*
 * Static helpers that turn amounts into German euro text and pick the shipping label for an offer.
 * Labels for Offer come from Utils; labels for SoluteNOffer are built here from price_shipping.
 */
package de.mellatec.android.sparberater.formatting;

import android.content.Context;

import api.soluten.model.SoluteNOffer;

import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.util.Utils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Shipping labels and euro amounts for the savings advisor's cards.
 */
public class ShippingLabelFormatter {

    /**
     * For example 12.5 gives "12,50 €".
     */
    public static String formatEuro(float amount) {
        // Locale.GERMANY is fixed, so the format is the same whatever the device locale is.
        return NumberFormat.getCurrencyInstance(Locale.GERMANY).format(amount);
    }

    public static String shippingLabel(Context context, Offer offer) {
        return Utils.getShippingLabel(context, offer);
    }

    /**
     * Unknown shipping shows the shop's text, 0 free shipping, any other amount "zzgl. … Versand".
     */
    public static String shippingLabel(Context context, SoluteNOffer offer) {
        // A missing shipping price is not read as free; it shows the shop's own shipping text.
        if (offer.price_shipping == null) {
            return context.getString(R.string.versandShop);
        }
        if (offer.price_shipping == 0) {
            return context.getString(R.string.freeShipping);
        }
        // A shipping price of 4.9 is formatted as "4,90 €" and put into the shippingCostsArg
        // string.
        return context.getString(R.string.shippingCostsArg, formatEuro(offer.price_shipping));
    }
}
