/*
 * Helpers that turn offer data into display strings: an image URL that requests a fixed size, and
 * a euro price in German number format.
 */
package de.ka.soluteoverlay;

import android.net.Uri;

import api.soluten.model.SoluteNOffer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class OfferUtils {

	public static String buildImageUrl(SoluteNOffer offer) {
		Uri uri = Uri.parse(offer.image_url);
		// The URL's existing query is kept and w=120 and h=120 are appended, so a URL ending in
		// ?id=5 becomes ?id=5&w=120&h=120.
		uri = uri.buildUpon()
				.appendQueryParameter("w", "120")
				.appendQueryParameter("h", "120")
				.build();
		return uri.toString();
	}

	public static String formatPrice(float unformatted, boolean addSymbol) {
		DecimalFormat formatter = (DecimalFormat)NumberFormat.getCurrencyInstance(new Locale("de"));
		formatter.setCurrency(Currency.getInstance("EUR"));
		DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
		// With the symbol blanked, only the German grouping and decimal marks remain, so the
		// number part of 1234.5 reads 1.234,50; when addSymbol is set, the euro sign is prefixed
		// instead.
		symbols.setCurrencySymbol("");
		formatter.setDecimalFormatSymbols(symbols);

		return addSymbol ? "\u20ac" + formatter.format(unformatted) : formatter.format(unformatted);
	}

}
