package de.ka.soluteoverlay.listener;

import api.soluten.model.SoluteNOffer;

import java.util.List;

/**
 * These callbacks report offer events. onOffersLoaded receives the whole list in one call.
 */
public interface OfferListener {

	/** The lead offer was shown in the floating tab. */
	public void onOfferShown(SoluteNOffer offer);
	/** The user opened this offer from the panel. */
	public void onOfferClicked(SoluteNOffer offer);
	/** The panel lists these offers. */
	public void onOffersLoaded(List<SoluteNOffer> offers);

}
