/*
 * Required Activity callback; FilterFragment passes true after applying filters and false after a
 * reset.
 */
package de.mellatec.android.search.filter;

public interface FilterSelectionListener {
    public void onFilterSelectionFinished(boolean filterChanged);
}
