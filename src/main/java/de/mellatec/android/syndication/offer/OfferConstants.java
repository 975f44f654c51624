/*
 * Holds the availability codes an offer can carry as string values, and inherits the shared
 * syndication constants.
 */
package de.mellatec.android.syndication.offer;

import de.mellatec.android.syndication.SyndicationConstants;

public interface OfferConstants extends SyndicationConstants {

	public static final String AVAILABILITY_GREEN = "green";
	public static final String AVAILABILITY_YELLOW = "yellow";
	public static final String AVAILABILITY_RED = "red";
	public static final String AVAILABILITY_GREY = "grey";

}
