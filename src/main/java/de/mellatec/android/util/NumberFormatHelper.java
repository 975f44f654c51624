/*
 * Formats floats with no fraction digits through a shared DecimalFormat "#", which rounds
 * half-even, so 2.5 gives "2".
 */
package de.mellatec.android.util;

import java.text.DecimalFormat;

public class NumberFormatHelper {

	private static DecimalFormat integerFormat = new DecimalFormat("#");
	private static DecimalFormat decimalFormat = new DecimalFormat("#.##");

	public static String formatInteger(float number) {
		return integerFormat.format(number);
	}

}
