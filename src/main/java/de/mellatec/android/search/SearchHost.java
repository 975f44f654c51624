package de.mellatec.android.search;

/**
 * Contract for a host whose displayed content can be refreshed.
 */
public interface SearchHost {
    public void refresh();
}
