/*
 * Single-method callback that hands the offer the user chose to its receiver.
 */
package de.mellatec.android.offers;

import de.mellatec.android.syndication.offer.model.Offer;

public interface OfferChoiceListener
{
  void onOfferSelected(Offer offer);
}
