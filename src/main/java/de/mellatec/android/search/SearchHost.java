package de.mellatec.android.search;

/**
 * Contract for a host of the search box, which collapses it (e.g. before a history entry is opened).
 */
public interface SearchHost {
    public void collapseSearchItem();
}
