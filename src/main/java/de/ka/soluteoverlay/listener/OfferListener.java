package de.ka.soluteoverlay.listener;

import api.soluten.model.SoluteNOffer;

import java.util.List;

/**
 * These callbacks report offer events. onOffersFound receives the whole list in one call.
 */
public interface OfferListener {

	public void onOfferClosed(SoluteNOffer offer);
	public void onOfferFound(SoluteNOffer offer);
	public void onOffersFound(List<SoluteNOffer> offer);

}
