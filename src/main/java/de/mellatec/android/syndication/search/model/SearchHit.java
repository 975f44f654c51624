package de.mellatec.android.syndication.search.model;

import com.orm.SugarRecord;

/**
 * Common base class for search hits like offers and products.
 * 
 */
public abstract class SearchHit extends SugarRecord {
	public abstract String getFullName();

	public abstract String getFormattedPrice();

	/**
	 * Prepends prefix and a space unless prefix is empty or name already starts with it, ignoring
	 * case. ("Acme", "Box") gives "Acme Box", and ("Acme", "acme Box") gives "acme Box". A null
	 * name throws.
	 */
	protected String fullName(String prefix, String name) {
		if (name == null) {
			throw new IllegalArgumentException("name");
		}

		String fullName = "";
		if (prefix != null && prefix.length() > 0
				&& !name.toLowerCase().startsWith(prefix.toLowerCase() + " ")) {
			fullName = prefix + " ";
		}

		fullName += name;

		return fullName;
	}

	/**
	 * Convert a float number to a German currency String
	 * 
	 * @param value
	 *            value to convert
	 * @return the German currency String
	 */
	public static String convertFloatToGermanCurrencyString(float value) {
		// Preis von float nach String <float>,<decimal> €
		String result = String.format("%.2f", value);
		// The value is rounded to two decimals with no grouping. 12.5 gives "12,50 €", and 1234
		// gives "1234,00 €".
		return result.replace(".", ",") + " €";
	}

	/**
	 * Convert a float number given as String to a German currency String
	 * 
	 * @param value
	 *            value to convert
	 * @return the German currency String
	 */
	public static String convertFloatStringToGermanCurrencyString(String value) {
		// Text that does not parse as a number is returned unchanged.
		try {
			float f = Float.parseFloat(value);
			value = convertFloatToGermanCurrencyString(f);
		} catch (NumberFormatException nfe) {
			return value;
		}
		return value;
	}
}
