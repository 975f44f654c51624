/*
 * Base suggestion holding a name and timestamp, with a subclass-supplied type string.
 */
package de.mellatec.android.suggest.model;

public abstract class Suggest {
    public String name;
    public long timestamp;

    public abstract String getType();
}
