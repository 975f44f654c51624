/*
 * Abstract Serializable base whose subclasses supply a display name through getFullName. The fixed
 * serialVersionUID keeps stored hits readable.
 */
package de.mellatec.android.search.model;

import java.io.Serializable;

/**
 * Base of the serialized search hits of older versions (offers.model.Offer).
 */
public abstract class SearchHit implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract String getFullName();
}
