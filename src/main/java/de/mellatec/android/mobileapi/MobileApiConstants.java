/*
 * Shared request parameter names and their string values, with flags sent as "1" and "0".
 */
package de.mellatec.android.mobileapi;

public interface MobileApiConstants {
    String PARAM_NAME_N = "n";
    String PARAM_NAME_ID = "id";

    String PARAM_VALUE_TRUE = "1";
    String PARAM_VALUE_FALSE = "0";
    String PARAM_VALUE_SORT_DIRECTION_ASC = "asc";
    String PARAM_VALUE_SORT_DIRECTION_DESC = "desc";
}
