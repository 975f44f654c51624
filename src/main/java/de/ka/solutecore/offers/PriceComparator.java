package de.ka.solutecore.offers;

import api.soluten.model.SoluteNOffer;

import java.util.Comparator;

/**
 * Cheapest offer first; offers without a price last.
 */
public class PriceComparator implements Comparator<SoluteNOffer> {

    @Override
    public int compare(SoluteNOffer first, SoluteNOffer second) {
        if (first.price_amount == null || second.price_amount == null) {
            return first.price_amount == null ? (second.price_amount == null ? 0 : 1) : -1;
        }
        return Float.compare(first.price_amount, second.price_amount);
    }
}
