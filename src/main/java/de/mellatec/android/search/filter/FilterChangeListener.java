/*
 * Optional Activity callback that FilterValueFragment calls after applying a changed selection.
 */
package de.mellatec.android.search.filter;

public interface FilterChangeListener {
    public void onFilterChanged();
}
