/*
 * Shared query parameter names and values: booleans are sent as "1" or "0", and sort directions as
 * asc or desc.
 */
package de.mellatec.android.syndication;

public interface SyndicationConstants {
    String PARAM_NAME_ID = "id";

    String PARAM_NAME_N = "n";

    String PARAM_VALUE_TRUE = "1";
    String PARAM_VALUE_FALSE = "0";
    String PARAM_VALUE_SORT_DIRECTION_ASC = "asc";
    String PARAM_VALUE_SORT_DIRECTION_DESC = "desc";

}
