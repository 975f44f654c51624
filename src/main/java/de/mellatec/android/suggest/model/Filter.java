/*
 * Filter attached to a category suggestion: an id plus value and range strings.
 */
package de.mellatec.android.suggest.model;

import java.util.ArrayList;

public class Filter {
    public ArrayList<String> range;
    public String id;
    public ArrayList<String> values;


}
