/*
 * Declares a single no-argument refresh() method for types that can be told to refresh.
 */
package de.mellatec.android.search.filter;

public interface Refreshable {
	void refresh();
}
