/*
 * Plain holder pairing a drawable resource id with a string resource id.
 */
package de.mellatec.android.sparberater.activities;

public class NavigationItem {
	public int iconRes = 0;
	public int titleRes = 0;

	public NavigationItem( int icon, int title ) {
		iconRes = icon;
		titleRes = title;
	}
}
