package de.ka.common.comparator;

import api.soluten.model.SoluteNOffer;

import java.util.Comparator;

/**
 * Orders the offers for the floating tab: the biggest saving first, offers without a saving last.
 */
public class OfferComparator implements Comparator<SoluteNOffer> {

    @Override
    public int compare(SoluteNOffer first, SoluteNOffer second) {
        if (first.saving_amount == null || second.saving_amount == null) {
            return first.saving_amount == null ? (second.saving_amount == null ? 0 : 1) : -1;
        }
        return Float.compare(second.saving_amount, first.saving_amount);
    }
}
