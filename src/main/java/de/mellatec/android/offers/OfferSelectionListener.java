package de.mellatec.android.offers;

import de.mellatec.android.syndication.offer.model.Offer;

/**
 * Implemented by activities that react once the shop data is shown.
 */
public interface OfferSelectionListener
{

  /**
   * Invoked once the shop of the offer has been loaded.
   *
   * @param offer the currently shown offer
   */
  void onOfferLoaded(Offer offer);
}
