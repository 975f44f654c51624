/*
 * Adapts a list of search hits to SearchResultCell views. It reuses any cell passed in, sets the
 * current total-price flag on it, and then leaves binding to the base adapter. The flag is read
 * from preferences when the adapter is built and kept current by a listener on the default
 * preferences. Image URLs are chosen by hit type: the large image is preferred and the smaller one
 * is the fallback.
 */
package de.mellatec.android.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import de.mellatec.android.ImageContainer;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.syndication.search.model.SearchHit;
import de.mellatec.android.ui.MellatecBaseAdapter;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;

public class SearchResultAdapter extends
MellatecBaseAdapter
implements SharedPreferences.OnSharedPreferenceChangeListener
{

	/**
	 * Cached value of the total-price preference, so getView does not query preferences for every
	 * cell.
	 */
	private boolean	displayTotalPrice;

	@Override
	public String getRequestUrl(Object entry, int position)
	{
		return getImageUrl( (SearchHit) entry, position );
	}

	public SearchResultAdapter(Context context, ArrayList<SearchHit> objects)
	{
		super( context, objects );
		displayTotalPrice = Utils.isShowTotalPrice(context);
		// Registering on the default preferences is what lets a change of pref_displayTotalPrice
		// reach onSharedPreferenceChanged while this adapter is alive.
		Utils
		.getDefaultPreferences(context)
		.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged( SharedPreferences pref,
			String key )
			{

		if ( key.equals( "pref_displayTotalPrice" ) ) {
			boolean now = Utils.isShowTotalPrice( getContext() );
			// Only an actual change redraws the list, so writing the same value again causes no
			// refresh.
			if ( now != displayTotalPrice ) {
				displayTotalPrice = now;
				notifyDataSetChanged();
			}
		}
			}

	@Override
	public View getView(int position, View view, ViewGroup parent )
	{
		if (view == null) {
			view = new SearchResultCell( getContext() );
		}

		SearchResultCell cell = (SearchResultCell)view;
		// The flag is set on every call, including recycled cells, so a cell never keeps the
		// setting from an earlier bind.
		cell.setDisplayTotalPriceEnabled( displayTotalPrice );
		return super.getView( position, view, parent );

	}

	public String getImageUrl(SearchHit hit, int position)
	{
		// Hits that are neither a Product nor an Offer leave the URL null.
		String url = null;
        if (hit instanceof Product) {
            Product pi = (Product) hit;
            url = TextUtils.isEmpty(pi.image_url_large) ? pi.image_url_small : pi.image_url_large;
        } else {
        	if (hit instanceof Offer) {
        		Offer offer = (Offer) hit;
        		url = TextUtils.isEmpty(offer.image_url_large) ? offer.image_url : offer.image_url_large;
        	}
        }
		return url;
	}

	@Override
	public ImageContainer<SearchHit> createView(Context ctx, ViewGroup parent )
	{
		return null;
	}

}
