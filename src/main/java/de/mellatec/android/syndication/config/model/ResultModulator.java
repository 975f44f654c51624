package de.mellatec.android.syndication.config.model;

/**
 * Implementations receive each xpath result and return the value to use, possibly unchanged.
 */
public interface ResultModulator {

    /**
     * this method gets called during xpath matching
     *
     * @param result the xpath result
     * @return return the new result
     */
    String onResult(String result);
}
