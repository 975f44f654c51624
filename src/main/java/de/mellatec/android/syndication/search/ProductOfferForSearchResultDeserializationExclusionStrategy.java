/*
 * Limits Gson to fields annotated with ForSearchResult: every field without the annotation is
 * skipped, while no class as a whole is ever excluded.
 */
package de.mellatec.android.syndication.search;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class ProductOfferForSearchResultDeserializationExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return (f.getAnnotation(ForSearchResult.class) == null);
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
